/*
 * Verifies a channel login against the pool login server and reports the result to one
 * PoolLoginListener. startCheck shows a loading dialog, then on a new thread builds the URL from
 * config, posts collectParameters as a "data" form field, and parses code, message and account
 * fields from the JSON reply. On code 1, the server's openId, timestamp, userType, serverSign and
 * other overwrite those fields in the PoolLoginInfo passed to the constructor before
 * onLoginSuccess. Any other code, or an exception before the success call, gives onLoginFailed.
 * Listeners run on the worker thread, and the dialog is dismissed in finally.
 */
package com.sybevio.app.sdk.framework;

import java.util.HashMap;

import org.json.JSONObject;

public class PoolLoginChecker {
	private PoolLoginInfo loginInfo;
	private PoolLoginListener poolLoginListener;

	public PoolLoginChecker(PoolLoginInfo loginInfo, PoolLoginListener listener) {
		this.loginInfo = loginInfo;
		this.poolLoginListener = listener;
	}

	/**
	 * The first exception stops adding fields, but the partial JSON is still returned, so the
	 * server gets whatever keys were filled before it.
	 */
	private HashMap<String, String> collectParameters() {
		JSONObject data = new JSONObject();
		try {
			data.put("gameSimpleName", loginInfo.getGameSimpleName());
			data.put("sdkSimpleName", loginInfo.getSdkSimpleName());
			data.put("sdkVersionCode", loginInfo.getSdkVersionCode());// 版本构建号
			data.put("openId", loginInfo.getOpenID());
			data.put("sign", loginInfo.getToken());
			data.put("timestamp", loginInfo.getTimestamp());
			data.put("userType", loginInfo.getUserType());
			data.put("other", loginInfo.getOther());
			data.put("di", Installation.reportDeviceId(PoolSdkHelper.context));
			data.put("nt", PoolReport.getNetworkType());
			data.put("gv", PoolReport.getVersion());
			data.put("rl", PoolReport.getPhoneResolution());
			data.put("imei", PoolUtils.getIMEI(PoolSdkHelper.context));
			data.put("c1", PoolSdkConfig.getConfigByKey("channelparameter1"));
			data.put("c2", PoolSdkConfig.getConfigByKey("channelparameter2"));
			// The "ot" value is the build info and the system version joined by "|".
			data.put("ot", PoolReport.getBuildInfo() + "|" + PoolReport.getSystemVersion());
		} catch (Exception e) {
			PoolSdkLog.logError("collect Parameters error", e);
		}
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("data", data.toString());
		PoolSdkLog.logInfo("Post data:" + data.toString());
		return parameters;
	}

	public void startCheck() {
		PoolSdkDialog.showLoadingDialog(PoolSdkHelper.context,
				PoolSDKCode.POOLSDK_LOGIN_CHECK_LOADING_MSG);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String loginServerUrl = PoolSdkConfig
						.getConfigByKey("logincheckurl");
				// Drops a single trailing slash, so a base ending in "/check/" becomes "/check"
				// and the format below yields no double slash.
				if (loginServerUrl.substring(loginServerUrl.length() - 1)
						.equals("/")) {
					loginServerUrl = loginServerUrl.substring(0,
							loginServerUrl.length() - 1);
				}
				String gameSimpleName = PoolSdkConfig
						.getConfigByKey("gamesimplename");
				String sdkSimpleName = PoolSdkConfig
						.getConfigByKey("sdksimplename");
				String sdkVersion = PoolSdkConfig
						.getConfigByKey("sdkversioncode");

				// With a base B and config values g, s and 3, the URL becomes B/g/s/3.
				loginServerUrl = String.format("%s/%s/%s/%s", loginServerUrl,
						gameSimpleName, sdkSimpleName, sdkVersion);
				PoolSdkLog.logError("loginCheckUrl:" + loginServerUrl);

                PoolReport.reportEventWithEventType("SDKLoginSuccess" + "&&" + "startLoginCheck");
				boolean successGiven = false;
				try {
					OkHttpClientManager clientManager = OkHttpClientManager
							.getInstance();
					String loginCheckResult =clientManager.reportPost(
							loginServerUrl, collectParameters());
					PoolSdkLog.logInfo("=== 登录验证结果 " + loginCheckResult);
					JSONObject resultJson = new JSONObject(loginCheckResult);
					// getInt and getString throw when a key is missing or of the wrong type, which
					// sends a malformed reply to the catch as a failure.
					int code = resultJson.getInt("code");
					loginInfo.setMsg(resultJson.getString("message"));
					if (code == 1) {// verifysuccess
						PoolSdkLog.logInfo("验证成功 " + resultJson.toString());
						String serverSign = resultJson.getString("serverSign");
						String other = resultJson.getString("other");

						String openId = resultJson.getString("openId");
                        PoolReport.open_id = openId;
						String timestamp = resultJson.getString("timestamp");
						String userType = resultJson.getString("userType");
						// The anti-addiction id joins userType and openId with an underscore, for
						// example userType 2 and openId 99 give "2_99".
						PoolSdkAntiAddiction.userAntiAddictionOpenID = userType + "_" + openId;
						loginInfo.setTimestamp(timestamp);
						loginInfo.setServerSign(serverSign);
						loginInfo.setOther(other);
						loginInfo.setOpenId(openId);
						loginInfo.setUserType(userType);
						// An exception thrown from here on lands in the catch below, which then
						// calls no onLoginFailed after the success.
						successGiven = true;
						if (poolLoginListener != null) {
							poolLoginListener.onLoginSuccess(loginInfo);
						}
                        PoolReport.reportEventWithEventType("loginCheckSuccess");
					} else {// verifyfail
						// Both the failure callback and the failure report depend on a listener
						// being set; with none, a rejected login leaves no trace but the log.
						if (poolLoginListener != null) {
							poolLoginListener.onLoginFailed("loginCheckFailed"
									+ "|" + loginInfo.getMsg());
                            PoolReport.reportLoginCheckOrCreateOrderFailed("login_check", loginInfo.getMsg());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (poolLoginListener != null && !successGiven) {
						poolLoginListener.onLoginFailed("loginCheckFailed" + "|"
								+ e.toString());
                        PoolReport.reportLoginCheckOrCreateOrderFailed("login_check", e.getMessage());
					}
				} finally {
					// Runs after every outcome of the try, including an exception thrown from the
					// success listener, so the dialog opened by startCheck is always dismissed
					// once the request is attempted.
					PoolSdkDialog.dismissLoadingDialog();
				}
			}
		}).start();
	}

}
