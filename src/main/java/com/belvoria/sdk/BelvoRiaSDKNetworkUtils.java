package com.belvoria.sdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Requests for the anti-addiction server. Each one runs on a thread of its own, and the listener is
 * called from that thread.
 */
public class BelvoRiaSDKNetworkUtils {

    public interface HttpCallbackListener {
        void onFinish(String response);

        void onError(String e);
    }

    /**
     * Sends the map as a UTF-8 urlencoded form.
     */
    public static void httpPostRequestAsync(final String url, final HashMap<String, String> params, final HttpCallbackListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder form = new StringBuilder();
                try {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        if (form.length() > 0) {
                            form.append('&');
                        }
                        form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                    }
                } catch (Exception e) {
                    listener.onError(e.toString());
                    return;
                }
                request(url, form.toString().getBytes(StandardCharsets.UTF_8), listener);
            }
        }).start();
    }

    public static void httpGetRequestAsync(final String url, final HttpCallbackListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                request(url, null, listener);
            }
        }).start();
    }

    /**
     * A GET when form is null, else a POST of the form. A 2xx body goes to onFinish, anything else to
     * onError.
     */
    private static void request(String url, byte[] form, HttpCallbackListener listener) {
        HttpURLConnection connection = null;
        String body;
        int code;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (form != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(form);
                out.close();
            }
            code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            body = in == null ? "" : readAll(in);
        } catch (Exception e) {
            listener.onError(e.toString());
            return;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (code >= 200 && code < 300) {
            listener.onFinish(body);
        } else {
            listener.onError("HTTP " + code + " " + body);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
