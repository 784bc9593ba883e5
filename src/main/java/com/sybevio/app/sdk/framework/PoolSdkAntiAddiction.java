/*
 * A public static string that any code may overwrite. It starts as "" and has no synchronization.
 */
package com.sybevio.app.sdk.framework;

public class PoolSdkAntiAddiction {
    /**
     * userType + "_" + openId of the last successful login check.
     */
    public static String userAntiAddictionOpenID = "";
}
