/*
 * A lazily created singleton holding one OkHttp client with 10-second connect and read timeouts,
 * used for blocking form posts. reportPost runs on the calling thread, so its callers start their
 * own thread, as PoolPayCreateOrder and PoolReport do, rather than calling it from Android's main
 * thread.
 */
package com.sybevio.app.sdk.framework;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpClientManager {
    private static OkHttpClientManager instance;
    private final OkHttpClient client;

    private OkHttpClientManager() {
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    /**
     * synchronized, so concurrent first calls from worker threads build only one instance.
     */
    public static synchronized OkHttpClientManager getInstance() {
        if (instance == null) {
            instance = new OkHttpClientManager();
        }
        return instance;
    }

    /**
     * Posts the parameters as a form on the calling thread and returns the reply body. A failed
     * request or a status other than 2xx throws.
     */
    public String reportPost(String url, Map<String, String> params) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A null value becomes an empty field, the same way BelvoRiaSDKNetworkUtils handles
            // it.
            form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        Response response = client.newCall(request).execute();
        try {
            if (!response.isSuccessful()) {
                // The message carries the status and the URL but not the reply body, for example
                // HTTP 404 followed by the URL.
                throw new IOException("HTTP " + response.code() + " " + url);
            }
            return response.body().string();
        } finally {
            // The response is closed on both the error path and the success path. By then string()
            // has already read the body.
            response.close();
        }
    }
}
