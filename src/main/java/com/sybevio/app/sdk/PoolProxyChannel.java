/*
 * Connects the pool SDK's channel-neutral PoolProxy calls to the MiCommplatform game center SDK.
 * Login runs from miLogin to finishLoginProcess, which switches to the UI thread of the activity
 * saved by onCreate, then to loginCheck, which hands Mi's uid and session to PoolLoginChecker for
 * server verification. On a verified login, sdkUserId is stored and birthday may be set from the
 * server's "other" value. pay uses that sdkUserId to create an order on the pool server, then
 * starts miUniPay and maps its result code to the shared payListener. onCreate must run before
 * login, and submitRoleData before pay, because they fill mActivity and mRoleInfo, which later
 * steps read.
 */
package com.sybevio.app.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;

import com.sybevio.app.sdk.framework.PoolChannelParams;
import com.sybevio.app.sdk.framework.PoolLoginChecker;
import com.sybevio.app.sdk.framework.PoolLoginInfo;
import com.sybevio.app.sdk.framework.PoolLoginListener;
import com.sybevio.app.sdk.framework.PoolPayCreateOrder;
import com.sybevio.app.sdk.framework.PoolPayInfo;
import com.sybevio.app.sdk.framework.PoolPayOrderInfo;
import com.sybevio.app.sdk.framework.PoolPayOrderListener;
import com.sybevio.app.sdk.framework.PoolProxy;
import com.sybevio.app.sdk.framework.PoolRoleInfo;
import com.sybevio.app.sdk.framework.PoolSdkConfig;
import com.sybevio.app.sdk.framework.PoolSdkHelper;
import com.sybevio.app.sdk.framework.PoolSdkLog;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.OnRealNameVerifyProcessListener;
import com.xiaomi.gamecenter.sdk.RoleData;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.Calendar;

/**
 * A single instance that is also its own Mi login listener, so miLogin reports back to
 * finishLoginProcess on this same object.
 */
public class PoolProxyChannel extends PoolProxy implements OnLoginProcessListener {

    private static PoolProxyChannel instance;
    private Activity mActivity;
    /**
     * Stays empty until a verified login with isRealName enabled gets an "other" of 1 or 2;
     * verifyRealName hands it back unchanged.
     */
    private String birthday = "";
    /**
     * The role last passed to submitRoleData; pay reads the diamond balance, VIP level and party
     * name from it.
     */
    private PoolRoleInfo mRoleInfo;


    PoolProxyChannel() {
    }

    /**
     * Double-checked locking: the lock is taken only while instance is still null, and the second
     * null check inside it stops two racing threads from each creating an instance.
     */
    public static PoolProxyChannel getInstance() {
        if (instance == null) {
            synchronized (PoolProxyChannel.class) {
                if (instance == null) {
                    instance = new PoolProxyChannel();
                }
            }
        }
        return instance;
    }

    @Override
    public void onDestroy(Activity activity) {
        MiCommplatform.getInstance().onMainActivityDestory();
    }


    @Override
    public void getChannelParams() {
        // Builds a new PoolChannelParams on each call, so it picks up the current appId and appKey
        // config values and replaces any earlier params.
        sdkChannelParams = new PoolChannelParams();
        sdkChannelParams.setAppId(PoolSdkConfig.getConfigByKey("appId"));
        sdkChannelParams.setAppKey(PoolSdkConfig.getConfigByKey("appKey"));
    }

    @Override
    public void onCreate(Activity activity) {
        mActivity = activity;
        // Clears the shared PoolSdkHelper init flag on every create, before Mi is told the user
        // agreed.
        PoolSdkHelper.hasInit = false;

        MiCommplatform.getInstance().onUserAgreed(activity);
    }

    @Override
    public void login(Activity activity, String custom) {
        // Saves the game's custom string so loginCheck can attach it once Mi's asynchronous login
        // reply arrives in finishLoginProcess.
        loginCustomString = custom;
        MiCommplatform.getInstance().miLogin(activity, this);
    }

    private void loginCheck(MiAccountInfo accountInfo) {
        // Turns Mi's account into login info: the numeric uid becomes the openId string, the
        // current epoch milliseconds become the timestamp, and the session id becomes the token
        // that the checker posts as "sign".
        PoolLoginInfo loginInfo = createLoginInfo();
        loginInfo.setOpenId("" + accountInfo.getUid());
        loginInfo.setTimestamp("" + System.currentTimeMillis());
        loginInfo.setToken(accountInfo.getSessionId());
        loginInfo.setCustom(loginCustomString);
        loginInfo.setUserName(accountInfo.getNikename());
        PoolLoginChecker loginCheck = new PoolLoginChecker(loginInfo,
                new PoolLoginListener() {
                    @Override
                    public void onLoginSuccess(PoolLoginInfo loginInfo) {
                        // The game is told of success before the real-name step runs. "other" must
                        // hold an integer, because this runs inside the checker's try, and a parse
                        // error there skips the real-name step and the success report. pay sends the
                        // checked openId.
                        sdkUserId = loginInfo.getOpenID();
                        loginListener.onLoginSuccess(loginInfo);
                        int isAdultVerify = Integer.parseInt(loginInfo.getOther());
                        PoolSdkLog.logError("实名返回参数：" + isAdultVerify);
                        if (Boolean.parseBoolean(PoolSdkConfig.getConfigByKey("isRealName"))) {
                            switch (isAdultVerify) {
                                case 0:
                                    // Value 0 opens Mi's real-name verification; its three
                                    // callbacks are empty, so birthday keeps whatever value it
                                    // already had.
                                    MiCommplatform.getInstance().realNameVerify(mActivity, new OnRealNameVerifyProcessListener() {
                                        @Override
                                        public void onSuccess() {

                                        }

                                        @Override
                                        public void onFailure() {

                                        }

                                        @Override
                                        public void closeProgress() {

                                        }
                                    });
                                    break;
                                case 1:
                                    // Gives an eight-digit yyyyMMdd string for January 1st,
                                    // fifteen years before the device's current year; case 2 does
                                    // the same with twenty years. Other values leave birthday
                                    // unchanged.
                                    birthday = reYear(15) + "0101";
                                    break;
                                case 2:
                                    birthday = reYear(20) + "0101";
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onLoginFailed(String error) {
                        loginListener.onLoginFailed(error);
                    }
                });
        loginCheck.startCheck();

    }


    /**
     * Subtracts age from the device calendar's current year; in year Y, reYear(15) gives Y - 15.
     */
    public int reYear(int age) {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR) - age;
    }

    @Override
    public void pay(final Activity activity, final PoolPayInfo poolPayInfo) {
        // The order is tied to sdkUserId from the last verified login, so a pay before any
        // successful login sends whatever sdkUserId the framework holds.
        PoolPayCreateOrder createOrder = new PoolPayCreateOrder(poolPayInfo, sdkUserId, createPayCreateOrderUrl());
        createOrder.createOrder(activity, new PoolPayOrderListener() {
            @Override
            public void onCreateOrderSuccess(PoolPayOrderInfo poolOrderInfo) {
                MiBuyInfo miBuyInfo = new MiBuyInfo();
                // The pool order's query id goes into both the CP order id and the CP user info,
                // so Mi's payment can be matched back to the pool order.
                miBuyInfo.setCpOrderId(poolOrderInfo.getQueryId());
                miBuyInfo.setCpUserInfo(poolOrderInfo.getQueryId());
                // Integer.valueOf throws NumberFormatException unless the amount string is a whole
                // number, and that exception escapes this callback.
                miBuyInfo.setAmount(Integer.valueOf(poolPayInfo.getAmount()));
                Bundle bundle = new Bundle();
                bundle.putString("balance", mRoleInfo.getDiamond());
                bundle.putString("vip", mRoleInfo.getVipLevel());
                bundle.putString("lv", poolPayInfo.getRoleLevel());
                bundle.putString("partyName", mRoleInfo.getPartyName());
                bundle.putString("roleName", poolPayInfo.getRoleName());
                bundle.putString("roleId", poolPayInfo.getRoleID());
                bundle.putString("serverName", poolPayInfo.getServerName());
                try {
                    payByPlatform(miBuyInfo, activity, poolPayInfo);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCreateOrderFailed(String errorMsg) {
                // With no pay listener set, a failed order creation is dropped without a log,
                // unlike payResultCallBack.
                if (payListener != null) {
                    payListener.onPayFailed(poolPayInfo.getCustom(), errorMsg);
                }
            }
        });
    }

    private void payByPlatform(MiBuyInfo miBuyInfo, Activity activity, PoolPayInfo poolPayInfo) throws RemoteException {
        // Mi's result code decides the report: 0 counts as success, -18004 as a cancel, and any
        // other code as a failure. Each report carries the game's custom string from the pay
        // request.
        MiCommplatform.getInstance().miUniPay(activity, miBuyInfo, new OnPayProcessListener() {
            @Override
            public void finishPayProcess(int code) {
                switch (code) {
                    case 0:
                        payResultCallBack(true, poolPayInfo.getCustom(), "");
                        break;
                    // payment cancelled by the user
                    case -18004:
                        payResultCallBack(false, poolPayInfo.getCustom(), "取消购买");
                        break;
                    default:
                        payResultCallBack(false, poolPayInfo.getCustom(), "购买失败");
                        break;
                }
            }
        });
    }

    @Override
    public void submitRoleData(Activity activity, PoolRoleInfo poolRoleInfo) {
        // Kept for pay, which reads fields from it when an order is created later.
        mRoleInfo = poolRoleInfo;
        RoleData roleData = new RoleData();
        roleData.setLevel(poolRoleInfo.getRoleLevel());
        roleData.setRoleId(poolRoleInfo.getRoleID());
        roleData.setRoleName(poolRoleInfo.getRoleName());
        roleData.setServerId(poolRoleInfo.getServerID());
        roleData.setServerName(poolRoleInfo.getServerName());
        // Zone id and name are always sent empty; only the level, role and server fields come from
        // the game.
        roleData.setZoneId("");
        roleData.setZoneName("");
        MiCommplatform.getInstance().submitRoleData(activity, roleData);
        PoolSdkLog.logError("实名" + PoolSdkHelper.verifyRealName(activity));
    }

    /**
     * A success passes only the custom string; a failure also passes errorMsg. With no listener
     * set, the result is only logged.
     */
    private void payResultCallBack(final boolean payState, final String payInfo, final String errorMsg) {
        if (payListener != null) {
            if (payState) {
                payListener.onPaySuccess(payInfo);
            } else {
                payListener.onPayFailed(payInfo, errorMsg);
            }
        } else {
            PoolSdkLog.logError("未设置支付监听事件");
        }
    }

    @Override
    public String verifyRealName(Activity activity) {
        // Returns the yyyyMMdd value set during login, or an empty string if no age case has
        // applied yet.
        return birthday;
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void finishLoginProcess(final int code, final MiAccountInfo accountInfo) {
        PoolSdkLog.logInfo("loginCode:" + code);
        // Needs mActivity from onCreate; the switch then runs on the UI thread, whichever thread
        // Mi calls back on.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (code) {
                    case 0:
                        // Code 0 with a null account returns without calling the login listener at
                        // all.
                        if (accountInfo != null) {
                            loginCheck(accountInfo);
                        }
                        break;
                    case -102:
                        loginListener.onLoginFailed("MiErrorCode.MI_XIAOMI_GAMECENTER_ERROR_LOGIN_FAIL:-102");
                        break;
                    default:
                        // Other codes are reported whenever a listener is set; the account's details
                        // are added when Mi gives one.
                        if (loginListener != null) {
                            if (accountInfo != null) {
                                // The failure text joins the code, nickname, a literal "0" and the
                                // session id with no separators.
                                loginListener.onLoginFailed("登录失败" + code + accountInfo.getNikename() + "0" + accountInfo.getSessionId());
                            } else {
                                loginListener.onLoginFailed("登录失败" + code);
                            }
                        }
                        break;
                }
            }
        });
    }


    @Override
    public void showExitDialog(Activity activity) {
        // Only message code 10001 reaches exitDialogListener, with result 1; any other code from
        // Mi's exit flow calls no listener.
        MiCommplatform.getInstance().miAppExit(activity, new OnExitListner() {
            @Override
            public void onExit(int msgcode) {
                if (msgcode == 10001) {

                    exitDialogListener.onDialogResult(1, "退出成功");
                }
            }
        });
    }

    @Override
    public boolean hasExitDialog() {
        // Always reports that this channel has its own exit dialog, the one shown by
        // showExitDialog.
        return true;
    }

}
