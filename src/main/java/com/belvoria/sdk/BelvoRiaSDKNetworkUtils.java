/*
 * Wraps one shared OkHttp client for asynchronous GET and form POST calls. Both public methods go
 * through request, which builds the Request, enqueues it and maps the outcome onto one of the
 * listener's two methods. onFinish gets the body of a 2xx reply. onError gets a text for a bad
 * URL, a network failure, an unreadable body or any other status. Nothing is retried, and no value
 * is returned to the caller.
 */
package com.belvoria.sdk;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Requests for the anti-addiction server. Each one runs on an OkHttp worker thread, and the listener
 * is called from that thread.
 */
public class BelvoRiaSDKNetworkUtils {

    /**
     * One client serves every request, so connections and threads are shared. Connect and read
     * each time out after 10 seconds, which reaches onError through onFailure.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    public interface HttpCallbackListener {
        void onFinish(String response);

        void onError(String e);
    }

    /**
     * Sends the map as a UTF-8 urlencoded form.
     */
    public static void httpPostRequestAsync(String url, HashMap<String, String> params, HttpCallbackListener listener) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A null value is sent as an empty field rather than dropped, so every key in the map
            // is present in the form.
            form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        request(url, form.build(), listener);
    }

    public static void httpGetRequestAsync(String url, HttpCallbackListener listener) {
        request(url, null, listener);
    }

    /**
     * A GET when form is null, else a POST of the form. A 2xx body goes to onFinish, anything else to
     * onError.
     */
    private static void request(String url, RequestBody form, final HttpCallbackListener listener) {
        Request request;
        try {
            // Request.Builder.url throws for a URL it can't parse. method would also throw for
            // POST with a null body, which is why form is null only for GET.
            request = new Request.Builder().url(url).method(form == null ? "GET" : "POST", form).build();
        } catch (Exception e) {
            // This error path runs on the caller's thread, before anything is enqueued, not on an
            // OkHttp worker.
            listener.onError(e.toString());
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try {
                    // The body is read before the status is checked, so an error reply's text can
                    // go into the onError message.
                    body = response.body().string();
                } catch (IOException e) {
                    listener.onError(e.toString());
                    return;
                } finally {
                    // Closing in finally frees the connection even when reading fails. The status
                    // code and isSuccessful can still be read after close.
                    response.close();
                }
                if (response.isSuccessful()) {
                    listener.onFinish(body);
                } else {
                    // Example: a 500 reply with body down gives "HTTP 500 down".
                    listener.onError("HTTP " + response.code() + " " + body);
                }
            }
        });
    }
}
