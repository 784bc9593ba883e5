/*
 * Robolectric tests for BelvoRiaSDK against a local MockWebServer. setUp starts a fresh server for
 * each test and inits the SDK from getInstance with that server's URL, game g and key k1. Every
 * listener call is recorded as a prefixed string in a blocking queue, and next waits for the
 * following one. Each test queues replies, calls the SDK, then checks both the callback text and
 * the request the server recorded, decoded by form.
 */
package com.belvoria.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BelvoRiaSDKTest {
    /**
     * Callbacks can arrive on OkHttp worker threads, so this queue hands them to the test thread
     * in arrival order.
     */
    private final BlockingQueue<String> callbacks = new LinkedBlockingQueue<String>();
    private final BelvoRiaSDK sdk = BelvoRiaSDK.getInstance();
    private MockWebServer server;
    private String serverUrl;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        serverUrl = "http://127.0.0.1:" + server.getPort();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Run again for every test because the port changes. The listener turns each callback into
        // text such as userInfo:120,6,20000101.
        sdk.init(activity, serverUrl, "g", "k1", new BelvoRiaSDK.BelvoRiaSDKListener() {
            @Override
            public void result(Object data) {
                callbacks.add("result:" + data);
            }

            @Override
            public void userInfo(int totalGameTime, int totalPayMoney, String birthday) {
                callbacks.add("userInfo:" + totalGameTime + "," + totalPayMoney + "," + birthday);
            }

            @Override
            public void error(String errorMessage) {
                callbacks.add("error:" + errorMessage);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        // Stops the server so one test's port and queued replies don't carry into the next.
        server.shutdown();
    }

    private String next() throws InterruptedException {
        // Waits up to 10 seconds. A missing callback fails the test with "no callback" instead of
        // hanging.
        String callback = callbacks.poll(10, TimeUnit.SECONDS);
        assertNotNull("no callback", callback);
        return callback;
    }

    /**
     * Splits the urlencoded body on & and then on the first =. Every pair must contain =, which
     * holds because empty values are still sent as name=. Only values are decoded, since the names
     * used here need no decoding.
     */
    private static Map<String, String> form(RecordedRequest request) throws Exception {
        Map<String, String> fields = new HashMap<String, String>();
        for (String pair : request.getBody().readUtf8().split("&")) {
            String[] nameValue = pair.split("=", 2);
            fields.put(nameValue[0], URLDecoder.decode(nameValue[1], "UTF-8"));
        }
        return fields;
    }

    @Test
    public void updateUserDataPostsOnlineStateAndPassesOnReplyOrError() throws Exception {
        // Two replies are queued; MockWebServer serves them in order to the login call and then
        // the logout call.
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"message\":\"in\"}"));
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"message\":\"out\"}"));
        sdk.updateUserData(activity, "u1", BelvoRiaSDK.FcmSDKUserType.LOGIN);
        assertEquals("result:{\"code\":200,\"message\":\"in\"}", next());
        // By now next has seen the callback, so the request has already been recorded.
        RecordedRequest login = server.takeRequest();
        assertEquals("POST", login.getMethod());
        assertEquals("/api/v2/g/update", login.getPath());
        Map<String, String> loginForm = form(login);
        assertEquals("u1", loginForm.get("oid"));
        assertEquals("login", loginForm.get("type"));
        assertEquals("k1", loginForm.get("key"));
        // di is checked only for being non-empty here, and below for staying the same between
        // calls.
        assertFalse(loginForm.get("di").isEmpty());

        sdk.updateUserData(activity, "u1", BelvoRiaSDK.FcmSDKUserType.LOGOUT);
        assertEquals("result:{\"code\":200,\"message\":\"out\"}", next());
        Map<String, String> logoutForm = form(server.takeRequest());
        assertEquals("logout", logoutForm.get("type"));
        // The same di on both calls shows the id stays fixed within one install.
        assertEquals(loginForm.get("di"), logoutForm.get("di"));

        // With the server stopped, the request fails. The expected callback is a result whose text
        // contains Exception, not an error callback.
        server.shutdown();
        sdk.updateUserData(activity, "u1", BelvoRiaSDK.FcmSDKUserType.LOGIN);
        assertTrue(next().matches("result:.*Exception.*"));
    }

    @Test
    public void setUserCertificationPostsNameAndNumber() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":200}"));
        // A non-ASCII name checks that UTF-8 values survive the urlencoded form.
        sdk.setUserCertification(activity, "u1", "张三", "110101200001011234");
        assertEquals("result:{\"code\":200}", next());
        RecordedRequest request = server.takeRequest();
        // Certification posts to /cid, while getUserInfo reads the same path with GET and query
        // parameters.
        assertEquals("/api/v2/g/cid", request.getPath());
        Map<String, String> fields = form(request);
        assertEquals("u1", fields.get("oid"));
        assertEquals("张三", fields.get("name"));
        assertEquals("110101200001011234", fields.get("num"));
        assertEquals("k1", fields.get("key"));
    }

    @Test
    public void getUserInfoReportsInfoOrParseOrRequestError() throws Exception {
        // online, amount and ymd under data map to the userInfo arguments totalGameTime,
        // totalPayMoney and birthday.
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"data\":{\"online\":120,\"amount\":6,\"ymd\":\"20000101\"}}"));
        sdk.getUserInfo(activity, "u1");
        assertEquals("userInfo:120,6,20000101", next());
        RecordedRequest request = server.takeRequest();
        assertEquals("GET", request.getMethod());
        // oid and key travel in the query string, in that order.
        assertEquals("/api/v2/g/cid?oid=u1&key=k1", request.getPath());

        // A 200 reply without data must give the parse-error callback, not userInfo.
        server.enqueue(new MockResponse().setBody("{\"code\":200}"));
        sdk.getUserInfo(activity, "u1");
        assertTrue(next().startsWith("error:回调解析错误！"));

        // A 500 status must give the request-error callback instead.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("down"));
        sdk.getUserInfo(activity, "u1");
        assertTrue(next().startsWith("error:获取用户信息请求错误错误！"));
    }

    @Test
    public void certificationScreenLoadsPageAndClosesOnExitOrError() throws Exception {
        // openScreen checks that the SDK starts BelvoRiaSDKUserCertificationView, then builds that
        // activity from the same intent.
        BelvoRiaSDKUserCertificationView screen = openScreen();
        WebView webView = webViewOf(screen);
        // The page URL is the server URL plus /font/index.html, with oid and key as the query.
        assertEquals(serverUrl + "/font/index.html?oid=u1&key=k1", shadowOf(webView).getLastLoadedUrl());
        ((BelvoRiaSDKUserCertificationView.WebViewJavaScriptInterface) shadowOf(webView)
                .getJavascriptInterface("android")).oneKeyLogin();
        // Calling oneKeyLogin through the JavaScript interface named android must hide the
        // WebView.
        assertEquals(View.INVISIBLE, webView.getVisibility());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.org/next");
        assertFalse(screen.isFinishing());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "sdk://exit");
        assertTrue(screen.isFinishing());

        screen = openScreen();
        webView = webViewOf(screen);
        // An error for a sub-resource must be ignored. It is passed a null error, so the screen
        // must check the frame before reading the error. Only the main-frame error below closes it
        // and shows the network toast.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, request(false), null);
        assertFalse(screen.isFinishing());
        shadowOf(webView).getWebViewClient().onReceivedError(webView, request(true), new WebResourceError() {
            public int getErrorCode() {
                return WebViewClient.ERROR_CONNECT;
            }

            public CharSequence getDescription() {
                return "refused";
            }
        });
        assertTrue(screen.isFinishing());
        assertEquals("网络连接失败，请稍后重试！", ShadowToast.getTextOfLatestToast());

        // A finishing game activity must make openUserCertificationView answer through result and
        // start no activity.
        activity.finish();
        sdk.openUserCertificationView(activity, "u1");
        assertEquals("result:game activity is null or finish", next());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private BelvoRiaSDKUserCertificationView openScreen() {
        sdk.openUserCertificationView(activity, "u1");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BelvoRiaSDKUserCertificationView.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BelvoRiaSDKUserCertificationView.class, intent).setup().get();
    }

    private static WebView webViewOf(Activity screen) {
        ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
        // Assumes the screen's content view is a ViewGroup whose first child is the WebView.
        return (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    /**
     * A minimal request stub in which only isForMainFrame varies. The URL points to a script under
     * /font.
     */
    private static WebResourceRequest request(final boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse("http://127.0.0.1/font/app.js");
            }

            public boolean isForMainFrame() {
                return mainFrame;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return new HashMap<String, String>();
            }
        };
    }
}
