// Stand-in for the Mi platform SDK's entry point (stubs/, not shipped). It shows no screen and
// reaches no Mi server: login answers code 0 with a guest account kept per device, realNameVerify
// verifies nobody, pay answers unpaid and exit answers 10001. Each call is logged under "MiCommplatform".
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.security.SecureRandom;
import java.util.UUID;

public class MiCommplatform {
    private static final String TAG = "MiCommplatform";
    private static final MiCommplatform instance = new MiCommplatform();

    /**
     * What pay answers. Nothing is paid here, so it is a failure code unless a test sets another.
     */
    private int payResultCode = -18006;

    public static MiCommplatform getInstance() {
        return instance;
    }

    public void onUserAgreed(Activity activity) {
        Log.i(TAG, "onUserAgreed");
    }

    public void onMainActivityDestory() {
        Log.i(TAG, "onMainActivityDestory");
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        SharedPreferences pre = activity.getSharedPreferences("mi_guest_account", Context.MODE_PRIVATE);
        long uid = pre.getLong("uid", 0);
        if (uid == 0) {
            uid = 100000000L + new SecureRandom().nextInt(900000000);
            pre.edit().putLong("uid", uid).commit();
        }
        Log.i(TAG, "miLogin guest uid=" + uid);
        // The listener runs before miLogin returns, and its session id is a fresh random UUID that
        // no server issued, whereas the Mi SDK calls back only after its login screen closes, with
        // a session id from its servers.
        listener.finishLoginProcess(0, new MiAccountInfo(uid, UUID.randomUUID().toString(), "guest" + uid));
    }

    public void realNameVerify(Activity activity, OnRealNameVerifyProcessListener listener) {
        Log.i(TAG, "realNameVerify");
        listener.closeProgress();
        listener.onFailure();
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        Log.i(TAG, "miUniPay " + buyInfo + " code=" + payResultCode);
        listener.finishPayProcess(payResultCode);
    }

    public void submitRoleData(Activity activity, RoleData roleData) {
        Log.i(TAG, "submitRoleData " + roleData);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        Log.i(TAG, "miAppExit");
        listener.onExit(10001);
    }

    /**
     * Only for a test's own call: the code that later pays answer.
     */
    public void setPayResultCode(int code) {
        payResultCode = code;
    }
}
