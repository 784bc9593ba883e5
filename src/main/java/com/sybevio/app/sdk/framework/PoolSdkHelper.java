/*
 * Static entry point the game calls at start. init stores the activity as the shared context that
 * PoolReport reads, asks the PoolProxyChannel instance to read its params, and then marks hasInit.
 */
package com.sybevio.app.sdk.framework;

import android.app.Activity;
import android.content.Context;

import com.sybevio.app.sdk.PoolProxyChannel;

public class PoolSdkHelper {
    /**
     * The game's activity from init. The login check shows its loading dialog on it.
     */
    public static Context context;
    /**
     * Set only after getChannelParams returns, so an exception there leaves it false.
     */
    public static boolean hasInit = false;

    /**
     * The game calls this first, with its main activity, and then the channel's onCreate.
     */
    public static void init(Activity activity) {
        context = activity;
        PoolProxyChannel.getInstance().getChannelParams();
        hasInit = true;
    }

    /**
     * The birthday (yyyyMMdd) that the channel knows after login, or "".
     */
    public static String verifyRealName(Activity activity) {
        return PoolProxyChannel.getInstance().verifyRealName(activity);
    }
}
