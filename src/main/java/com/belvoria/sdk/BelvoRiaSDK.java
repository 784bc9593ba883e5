package com.belvoria.sdk;

import android.app.Activity;

public class BelvoRiaSDK {

    private static final BelvoRiaSDK instance = new BelvoRiaSDK();

    public static BelvoRiaSDK getInstance() {
        return instance;
    }

    /**
     * 初始化接口
     *
     * @param serverUrl                服务器域名包含端口
     * @param gameSimpleName           游戏简称
     * @param key                      密钥
     * @param belvoRiaSDKListener     接口响应回调类
     */
    public void init(Activity activity, String serverUrl, String gameSimpleName, String key, BelvoRiaSDKListener belvoRiaSDKListener) {
        // Must run before any other call: the inner singleton stores the server URL, key, listener
        // and activity here, and the request URLs stay null until it does.
        BelvoRiaSDKInner.getInstance().init(activity, serverUrl, gameSimpleName, key, belvoRiaSDKListener);
    }

    /**
     * 更新用户状态上报玩家的在线与离线状态
     *
     * @param context   上下文
     * @param userID    用户唯一标识
     * @param userState 用户的在线状态
     */
    public void updateUserData(Activity context, String userID, String userState) {
        BelvoRiaSDKInner.getInstance().updateUserData(context, userID, userState);
    }

    /**
     * 上传用户实名信息
     *
     * @param context      上下文
     * @param userID       用户唯一标识
     * @param userName     用户真实姓名
     * @param userIDNumber 用户身份证号码
     */
    public void setUserCertification(Activity context, String userID, String userName, String userIDNumber) {
        BelvoRiaSDKInner.getInstance().setUserCertification(context, userID, userName, userIDNumber);
    }

    /**
     * 打开玩家实名的页面
     *
     * @param context 上下文
     * @param userID  用户唯一标识
     */
    public void openUserCertificationView(Activity context, String userID) {
        BelvoRiaSDKInner.getInstance().openUserCertificationView(context, userID);
    }

    /**
     * 获取玩家信息
     *
     * @param context 上下文
     * @param userID  用户唯一标识
     */
    public void getUserInfo(Activity context, String userID) {
        BelvoRiaSDKInner.getInstance().getUserInfo(context, userID);
    }

    public interface BelvoRiaSDKListener {
        void result(Object data);

        /**
         * Called only when the user-info response has code 200. The values come from the "online",
         * "amount" and "ymd" fields.
         */
        void userInfo(int totalGameTime, int totalPayMoney, String birthday);

        void error(String errorMessage);

    }

    public static class FcmSDKUserType {
        /**
         * Values for updateUserData's userState, sent to the server as the "type" field.
         */
        static public String LOGIN = "login";
        static public String LOGOUT = "logout";
    }

}
