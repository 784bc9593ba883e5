/*
 * createOrder starts a plain thread that builds a JSON from the stored user id and PoolPayInfo,
 * posts it through the blocking OkHttpClientManager.reportPost, and parses the JSON reply. A reply
 * with code 1 becomes a PoolPayOrderInfo passed to onCreateOrderSuccess. Every other outcome goes
 * through failed, which tells the listener and then sends a failure report: other codes, network
 * errors, non-2xx status and unparsable replies.
 */
package com.sybevio.app.sdk.framework;

import android.app.Activity;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Creates an order on the order server, as PoolLoginChecker checks a login: the form key "data"
 * holds a JSON of the user id and the pay info. The listener is called from a worker thread.
 */
public class PoolPayCreateOrder {
    private PoolPayInfo payInfo;
    private String userId;
    private String url;

    public PoolPayCreateOrder(PoolPayInfo payInfo, String userId, String url) {
        this.payInfo = payInfo;
        this.userId = userId;
        this.url = url;
    }

    public void createOrder(Activity activity, final PoolPayOrderListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null PoolPayInfo field is left out of the JSON, because JSONObject.put
                    // removes the key when given null.
                    JSONObject data = new JSONObject();
                    data.put("openId", userId);
                    data.put("amount", payInfo.getAmount());
                    data.put("custom", payInfo.getCustom());
                    data.put("roleId", payInfo.getRoleID());
                    data.put("roleName", payInfo.getRoleName());
                    data.put("roleLevel", payInfo.getRoleLevel());
                    data.put("serverName", payInfo.getServerName());
                    HashMap<String, String> parameters = new HashMap<String, String>();
                    parameters.put("data", data.toString());
                    PoolSdkLog.logInfo("createOrderUrl:" + url + " data:" + data);
                    // Throws IOException on a network failure or a non-2xx status. The catch below
                    // turns it into a failure.
                    String result = OkHttpClientManager.getInstance().reportPost(url, parameters);
                    PoolSdkLog.logInfo("=== 下单结果 " + result);
                    JSONObject resultJson = new JSONObject(result);
                    // Only code 1 with a queryId is an order.
                    if (resultJson.getInt("code") == 1) {
                        // getString throws JSONException when queryId is absent, so a code 1 reply
                        // without it still ends in failed through the catch.
                        listener.onCreateOrderSuccess(new PoolPayOrderInfo(resultJson.getString("queryId")));
                    } else {
                        // optString gives "" when message is absent, so the failure text can be
                        // empty.
                        failed(listener, resultJson.optString("message"));
                    }
                } catch (Exception e) {
                    // Any exception, including a missing or non-integer code, is reported as its
                    // toString text.
                    failed(listener, e.toString());
                }
            }
        }).start();
    }

    private void failed(PoolPayOrderListener listener, String msg) {
        listener.onCreateOrderFailed(msg);
        // The listener is told first. The report is sent with type create_order, which PoolReport
        // turns into the event create_order_failed.
        PoolReport.reportLoginCheckOrCreateOrderFailed("create_order", msg);
    }
}
