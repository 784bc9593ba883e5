/*
 * Holds the loading text shown while the login check runs.
 */
package com.sybevio.app.sdk.framework;

public class PoolSDKCode {
    public static final String POOLSDK_LOGIN_CHECK_LOADING_MSG = "正在验证登录，请稍候…";
}
