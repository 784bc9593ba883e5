/*
 * Static helpers that read device and app values from PoolSdkHelper.context and send event
 * reports. report builds a JSON of the event, the message, the open_id static, three config values
 * and the installation id, then posts it under the form key data on a new thread through
 * OkHttpClientManager. PoolSdkHelper.init must have set the context first. Without it, the getters
 * with a catch return "", getPhoneResolution throws, and report logs and skips.
 */
package com.sybevio.app.sdk.framework;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Device values for the login check, and event reports to config "reporturl". A report is posted
 * on a worker thread, and a failed one is only logged.
 */
public class PoolReport {
    /**
     * The openId of the last successful login check, sent with each report.
     */
    public static String open_id = "";

    /**
     * "WIFI", "MOBILE" and so on, "NONE" offline, or "" when it can't be read.
     */
    public static String getNetworkType() {
        try {
            ConnectivityManager manager = (ConnectivityManager) PoolSdkHelper.context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            // getActiveNetworkInfo needs the ACCESS_NETWORK_STATE permission. Without it the
            // SecurityException lands in the catch, and "" is returned.
            return info == null || !info.isConnected() ? "NONE" : info.getTypeName();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The game's versionName, or "".
     */
    public static String getVersion() {
        try {
            // versionName is null when the manifest sets none, so the result can be null rather
            // than "".
            return PoolSdkHelper.context.getPackageManager()
                    .getPackageInfo(PoolSdkHelper.context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Width*height in pixels.
     */
    public static String getPhoneResolution() {
        DisplayMetrics metrics = PoolSdkHelper.context.getResources().getDisplayMetrics();
        // Example: a 1080 by 2340 screen gives "1080*2340". The metrics follow the current
        // orientation.
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    public static String getBuildInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getSystemVersion() {
        // Gives Android, then the release, then the API level in parentheses.
        return "Android " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")";
    }

    public static void reportEventWithEventType(String eventType) {
        // Sends the event with an empty message.
        report(eventType, "");
    }

    /**
     * type is "login_check" or "create_order".
     */
    public static void reportLoginCheckOrCreateOrderFailed(String type, String msg) {
        // Example: type login_check gives the event login_check_failed.
        report(type + "_failed", msg);
    }

    private static void report(final String event, String msg) {
        final HashMap<String, String> parameters = new HashMap<String, String>();
        final String reportUrl;
        // All config, JSON and install-id work runs here on the caller's thread. A failure is
        // logged, and no thread is started.
        try {
            // A missing reporturl gives null, which shows up only when the post fails on the
            // worker thread and is logged.
            reportUrl = PoolSdkConfig.getConfigByKey("reporturl");
            JSONObject data = new JSONObject();
            data.put("event", event);
            data.put("msg", msg);
            // open_id is read at this moment, so a report sent before the first successful login
            // check carries "".
            data.put("openId", open_id);
            data.put("gameSimpleName", PoolSdkConfig.getConfigByKey("gamesimplename"));
            data.put("sdkSimpleName", PoolSdkConfig.getConfigByKey("sdksimplename"));
            data.put("sdkVersionCode", PoolSdkConfig.getConfigByKey("sdkversioncode"));
            // di carries the Installation id, which is the same for every report from one install.
            data.put("di", Installation.reportDeviceId(PoolSdkHelper.context));
            parameters.put("data", data.toString());
        } catch (Exception e) {
            PoolSdkLog.logError("report " + event + " error", e);
            return;
        }
        // Each report gets its own thread. Nothing limits how many run at once or sets their
        // order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClientManager.getInstance().reportPost(reportUrl, parameters);
                } catch (Exception e) {
                    PoolSdkLog.logError("report " + event + " failed", e);
                }
            }
        }).start();
    }
}
