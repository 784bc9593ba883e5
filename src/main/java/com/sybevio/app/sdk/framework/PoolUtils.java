/*
 * Reads the IMEI through TelephonyManager after checking READ_PHONE_STATE for this process. A
 * missing permission, a null id or any exception becomes "", so the method never returns null.
 */
package com.sybevio.app.sdk.framework;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;
import android.telephony.TelephonyManager;

public class PoolUtils {

    /**
     * The device's IMEI, or "" when the app may not read it.
     */
    public static String getIMEI(Context context) {
        try {
            if (context.checkPermission(Manifest.permission.READ_PHONE_STATE, Process.myPid(), Process.myUid())
                    != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }
}
