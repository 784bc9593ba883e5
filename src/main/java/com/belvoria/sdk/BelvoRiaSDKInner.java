/*
 * Keeps one shared instance that stores the activity, server address, game short name, key and
 * listener given to init, and builds the endpoint URLs from them. Each request method puts its
 * parameters into a map or query string, starts an asynchronous HTTP call through the network
 * helper, and passes the outcome to the stored listener. Status and certification requests hand
 * the raw response text to result, while the user-info request parses JSON and calls userInfo or
 * error. init must run before anything else, because only it fills in the URLs and the activity
 * that the device-ID lookup reads.
 */
package com.belvoria.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.security.MessageDigest;
import java.util.HashMap;

import org.json.JSONObject;

public class BelvoRiaSDKInner {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the same state.
     */
    private static final BelvoRiaSDKInner instance = new BelvoRiaSDKInner();

    /**
     * Static and assigned only in init, so until init runs they are null.
     */
    private static String updateUserInfoUrl;
    private static String setUserInfoUrl;
    private static String getUserInfoUrl;

    /**
     * The activity from init; getEquipmentID uses it for the content resolver and preferences, not
     * the activity passed to each request method.
     */
    private Activity mContext;
    private String mServerUrl = "";
    private String mGameSimpleName = "";
    private String mKey = "";
    private BelvoRiaSDK.BelvoRiaSDKListener mBelvoRiaSDKListener;

    public static BelvoRiaSDKInner getInstance() {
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
    public void init(Activity activity, String serverUrl, String gameSimpleName, String key, BelvoRiaSDK.BelvoRiaSDKListener belvoRiaSDKListener) {
        mContext = activity;
        mServerUrl = serverUrl;
        mGameSimpleName = gameSimpleName;
        mKey = key;
        mBelvoRiaSDKListener = belvoRiaSDKListener;
        // With server S and game G this gives S/api/v2/G/cid?oid=, ending in oid= so that
        // getUserInfo can append the user id directly.
        getUserInfoUrl = serverUrl + "/api/v2/" + gameSimpleName + "/cid?oid=";
        updateUserInfoUrl = serverUrl + "/api/v2/" + gameSimpleName + "/update";
        // Shares the /cid path with the get URL; certification data goes there by POST, while
        // lookups use GET with a query string.
        setUserInfoUrl = serverUrl + "/api/v2/" + gameSimpleName + "/cid";
    }

    /**
     * 上传用户状态信息
     *
     * @param context  上下文
     * @param openID   用户唯一标识
     * @param userType 用户状态
     */
    public void updateUserData(Activity context, String openID, String userType) {
        // Four form fields; the key from init goes with every request so the server can match it
        // to the game.
        HashMap<String, String> mapData = new HashMap<String, String>();
        mapData.put("oid", openID);
        mapData.put("type", userType);
        mapData.put("key", mKey);
        // Worked out again on every call; the first fallback also writes a generated id to
        // preferences.
        mapData.put("di", getEquipmentID());

        Log.e("PoolBelvoRiaSDK", "上报地址:" + updateUserInfoUrl);
        Log.e("PoolBelvoRiaSDK", "本次上报信息:oid=" + openID + ", type=" + userType);

        BelvoRiaSDKNetworkUtils.httpPostRequestAsync(updateUserInfoUrl, mapData, new BelvoRiaSDKNetworkUtils.HttpCallbackListener() {
            @Override
            public void onFinish(String response) {
                Log.e("PoolBelvoRiaSDK", "上报用户信息结果:" + response);
                if (mBelvoRiaSDKListener != null) {
                    mBelvoRiaSDKListener.result(response);
                }
            }

            // Failures also go to result, not error, so the listener gets the error text through
            // the same callback as a normal reply.
            @Override
            public void onError(String e) {
                if (mBelvoRiaSDKListener != null) {
                    mBelvoRiaSDKListener.result(e);
                }
            }
        });
    }

    /**
     * Same request-and-callback pattern as updateUserData, but without the device id.
     */
    public void setUserCertification(Activity context, String openID, String name, String idNumber) {
        HashMap<String, String> mapData = new HashMap<String, String>();
        mapData.put("oid", openID);
        mapData.put("name", name);
        mapData.put("num", idNumber);
        mapData.put("key", mKey);

        Log.e("PoolBelvoRiaSDK", "设置用户实名认证地址:" + setUserInfoUrl);
        Log.e("PoolBelvoRiaSDK", "本次设置用户信息:oid=" + openID);

        BelvoRiaSDKNetworkUtils.httpPostRequestAsync(setUserInfoUrl, mapData, new BelvoRiaSDKNetworkUtils.HttpCallbackListener() {
            @Override
            public void onFinish(String response) {
                Log.e("PoolBelvoRiaSDK", "设置用户实名信息结果:" + response);
                if (mBelvoRiaSDKListener != null) {
                    mBelvoRiaSDKListener.result(response);
                }
            }

            @Override
            public void onError(String e) {
                if (mBelvoRiaSDKListener != null) {
                    mBelvoRiaSDKListener.result(e);
                }
            }
        });
    }

    public void openUserCertificationView(Activity context, String openID) {
        // Checks the activity passed in, not the one from init, because that is the one used to
        // start the page; when it fails, the listener gets the message through result.
        if (context != null && !context.isFinishing()) {
            Intent intent = new Intent(context, BelvoRiaSDKUserCertificationView.class);
            intent.putExtra(BelvoRiaSDKUserCertificationView.SERVER_URL, mServerUrl);
            intent.putExtra(BelvoRiaSDKUserCertificationView.OPENID, openID);
            intent.putExtra(BelvoRiaSDKUserCertificationView.KEY, mKey);
            // The page reads these extras back by the key names its class defines, so both sides
            // must agree on them.
            context.startActivity(intent);
        } else {
            Log.e("PoolBelvoRiaSDK", "game activity is null or finish");
            if (mBelvoRiaSDKListener != null) {
                mBelvoRiaSDKListener.result("game activity is null or finish");
            }
        }
    }

    /**
     * 获取用户信息
     *
     * @param context 上下文
     * @param openID  用户唯一标识
     */
    public void getUserInfo(Activity context, String openID) {
        // The id and key are appended as they are; with id u1 and key k the result is
        // S/api/v2/G/cid?oid=u1&key=k.
        String url = getUserInfoUrl + openID + "&key=" + mKey;

        // The logged address leaves out the key part.
        Log.e("PoolBelvoRiaSDK", "获取用户信息:" + getUserInfoUrl + openID);

        BelvoRiaSDKNetworkUtils.httpGetRequestAsync(url, new BelvoRiaSDKNetworkUtils.HttpCallbackListener() {
            @Override
            public void onFinish(String response) {
                Log.e("PoolBelvoRiaSDK", "获取用户信息结果:" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // For any other code nothing is sent to the listener.
                    if (code == 200) {
                        JSONObject dataJsonObject = jsonObject.getJSONObject("data");

                        // getInt and getString throw if a field is missing or has the wrong type,
                        // which sends control to the catch below.
                        int userTotalGameTime = dataJsonObject.getInt("online");
                        int userTotalPay = dataJsonObject.getInt("amount");
                        String birthday = dataJsonObject.getString("ymd");

                        Log.e("PoolBelvoRiaSDK", "userTotalGameTime:" + userTotalGameTime);
                        Log.e("PoolBelvoRiaSDK", "userTotalPay:" + userTotalPay);
                        Log.e("PoolBelvoRiaSDK", "birthday:" + birthday);

                        if (mBelvoRiaSDKListener != null) {
                            mBelvoRiaSDKListener.userInfo(userTotalGameTime, userTotalPay, birthday);
                        } else {
                            Log.e("PoolBelvoRiaSDK", "BelvoRiaSDKListener callback is null");
                        }
                    }
                } catch (Exception e) {
                    // Covers bad JSON, missing fields and a missing data object, all reported
                    // through error.
                    if (mBelvoRiaSDKListener != null) {
                        mBelvoRiaSDKListener.error("回调解析错误！" + e.toString());
                    } else {
                        Log.e("PoolBelvoRiaSDK", "BelvoRiaSDKListener callback is null");
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String e) {
                // Unlike the other two requests, a network failure here goes to error rather than
                // result.
                if (mBelvoRiaSDKListener != null) {
                    mBelvoRiaSDKListener.error("获取用户信息请求错误错误！" + e);
                } else {
                    Log.e("PoolBelvoRiaSDK", "BelvoRiaSDKListener callback is null");
                    Log.e("PoolBelvoRiaSDK", "获取用户信息请求错误错误！" + e);
                }
            }
        });
    }

    /**
     * 获取设备ID
     *
     * @return String 设备ID
     */
    private String getEquipmentID() {
        // Prefers the system ANDROID_ID; any exception is ignored and leaves the value empty,
        // which leads to the fallback below.
        String deviceId = "";
        try {
            deviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {

        }
        if (TextUtils.isEmpty(deviceId)) {
            // The preferences file and the key inside it are both named equipmentID.
            SharedPreferences pre = mContext.getSharedPreferences("equipmentID", Context.MODE_PRIVATE);
            String equipment = pre.getString("equipmentID", "");
            // When nothing is stored yet, hashes the current time in milliseconds and saves it
            // with commit, which writes synchronously, so later calls return the same id.
            if (TextUtils.isEmpty(equipment) & equipment.equals("")) {
                String str = System.currentTimeMillis() + "";
                deviceId = getMD5Hex(str);
                SharedPreferences.Editor editor = pre.edit();
                editor.putString("equipmentID", deviceId);
                editor.commit();
            } else {
                deviceId = equipment;
            }
        }
        return deviceId;
    }

    /**
     * 获取MD5 128位后的16进制字符串
     */
    private String getMD5Hex(String text) {
        MessageDigest md = null;
        try {
            // Reset clears any earlier input before the UTF-8 bytes of the text are added.
            md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(text.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An MD5 digest is 16 bytes, which gives a 32-character lowercase hex string.
        byte[] md5Data = md.digest();
        return getBase16String(md5Data);
    }

    /**
     * 获取一个Base16(等同于16进制,英文为hexadecimal)的字符串
     */
    private String getBase16String(byte[] bs) {
        StringBuffer md5StrBuff = new StringBuffer();
        for (int i = 0; i < bs.length; i++) {
            // The 0xFF mask turns a signed byte into 0 to 255, so -1 becomes ff and not ffffffff;
            // single digits get a leading zero, so 0x0A becomes 0a.
            if (Integer.toHexString(0xFF & bs[i]).length() == 1) {
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & bs[i]));
            } else {
                md5StrBuff.append(Integer.toHexString(0xFF & bs[i]));
            }
        }
        return md5StrBuff.toString();
    }
}
