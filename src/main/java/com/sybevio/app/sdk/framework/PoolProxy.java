/*
 * Abstract channel base that holds the state a channel shares between its steps: config params,
 * the user id from the last login check, the login custom string and the game's listeners.
 * Subclasses implement the lifecycle, login, role, pay, real-name and exit methods. The two
 * helpers build a PoolLoginInfo and the create-order URL from PoolSdkConfig. The listeners are
 * plain unsynchronized fields, read whenever a subclass answers, so they should be set before
 * login or pay starts.
 */
package com.sybevio.app.sdk.framework;

import android.app.Activity;

/**
 * The base of a channel. The game hands its listeners in through the setters, and the channel
 * answers through them.
 */
public abstract class PoolProxy {
    /**
     * Not filled by the base class; getChannelParams in a subclass sets it.
     */
    protected PoolChannelParams sdkChannelParams;
    /**
     * The openId of the last successful login check. pay sends it with the order.
     */
    protected String sdkUserId;
    /**
     * Nothing in the base class reads or writes it; subclasses own it.
     */
    protected String loginCustomString;
    protected PoolLoginListener loginListener;
    protected PoolPayListener payListener;
    protected PoolExitDialogListener exitDialogListener;

    public void setLoginListener(PoolLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void setPayListener(PoolPayListener payListener) {
        this.payListener = payListener;
    }

    public void setExitDialogListener(PoolExitDialogListener exitDialogListener) {
        this.exitDialogListener = exitDialogListener;
    }

    /**
     * A login info with the game, sdk and version from config.
     */
    protected PoolLoginInfo createLoginInfo() {
        PoolLoginInfo loginInfo = new PoolLoginInfo();
        // getConfigByKey returns null for a missing key, which leaves that field null.
        loginInfo.setGameSimpleName(PoolSdkConfig.getConfigByKey("gamesimplename"));
        loginInfo.setSdkSimpleName(PoolSdkConfig.getConfigByKey("sdksimplename"));
        loginInfo.setSdkVersionCode(PoolSdkConfig.getConfigByKey("sdkversioncode"));
        return loginInfo;
    }

    /**
     * Config createorderurl without a trailing "/", then /game/sdk/version, as for the login check.
     */
    protected String createPayCreateOrderUrl() {
        String url = PoolSdkConfig.getConfigByKey("createorderurl");
        // Only one trailing slash is removed. A base ending in "//" keeps one, which gives a
        // double slash in the result.
        if (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        // Example: base x/ with game g, sdk s and version 3 gives x/g/s/3. %s prints a missing
        // config value as the text null.
        return String.format("%s/%s/%s/%s", url, PoolSdkConfig.getConfigByKey("gamesimplename"),
                PoolSdkConfig.getConfigByKey("sdksimplename"), PoolSdkConfig.getConfigByKey("sdkversioncode"));
    }

    /**
     * Reads the channel's params from config. Framework init calls it.
     */
    public abstract void getChannelParams();

    /**
     * The lifecycle methods are forwarded from the game's activity. The base class adds no
     * behavior to any of them.
     */
    public abstract void onCreate(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void login(Activity activity, String custom);

    public abstract void submitRoleData(Activity activity, PoolRoleInfo poolRoleInfo);

    public abstract void pay(Activity activity, PoolPayInfo poolPayInfo);

    /**
     * The returned text is what PoolSdkHelper.verifyRealName passes straight back to the game.
     */
    public abstract String verifyRealName(Activity activity);

    public abstract void showExitDialog(Activity activity);

    public abstract boolean hasExitDialog();
}
