package com.belvoria.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

public class BelvoRiaSDKUserCertificationView extends Activity {

    /**
     * Intent extra names shared with the launcher in BelvoRiaSDKInner.
     */
    public static String OPENID = "OPENID";
    public static String KEY = "KEY";
    public static String SERVER_URL = "SERVER_URL";

    private WebView mWebView;
    private LinearLayout linearLayout;
    /**
     * Holds this activity for the toasts shown from WebViewClient callbacks.
     */
    private Activity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android needs window features set before setContentView, which is called further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        linearLayout = new LinearLayout(this);

        mWebView = new WebView(this);
        LinearLayout.LayoutParams wvLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(wvLayoutParams);
        linearLayout.addView(mWebView);

        // Settings and the client are set up before loadUrl below, so they apply to the first
        // load.
        initWebView();
        mContext = this;

        String serverUrl = getIntent().getStringExtra(SERVER_URL);
        String openid = getIntent().getStringExtra(OPENID);
        String key = getIntent().getStringExtra(KEY);

        // With server S, id u1 and key k this loads S/font/index.html?oid=u1&key=k; a missing
        // extra shows up as the text null.
        String strUrl = serverUrl + "/font/index.html?oid=" + openid + "&key=" + key;

        Log.e("PoolBelvoRiaSDK", "实名认证页面：" + serverUrl + "/font/index.html?oid=" + openid);
        mWebView.loadUrl(strUrl);
        setContentView(linearLayout);
        AndroidSoftKeyBoardFix.assistActivity(this);
    }

    private void webViewClient(WebView webView) {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // On API 23 and above this fires for every failed resource, so only a failure of
                // the main page closes the screen.
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame() && mWebView != null) {
                    mWebView.destroy();
                    Toast.makeText(mContext, "网络连接失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // On API 23 and above the request-based overload handles errors, and its super
                // call can also reach this one, so the version check keeps both from acting on the
                // same failure.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (mWebView != null) {
                        mWebView.destroy();
                        Toast.makeText(mContext, "网络连接失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // Returning true cancels the navigation once the exit link has been handled; any
                // other address falls through to the default.
                return handlerUrlLoading(view, uri) || super.shouldOverrideUrlLoading(view, url);
            }

            // 处理URLLoading问题
            // 网页通过 sdk://exit 通知关闭页面
            private boolean handlerUrlLoading(WebView view, Uri uri) {
                Log.e("PoolBelvoRiaSDK", "uri:" + uri.toString());
                String scheme = uri.getScheme();
                String host = uri.getHost();
                if ("sdk".equalsIgnoreCase(scheme) && "exit".equalsIgnoreCase(host)) {
                    mWebView.destroy();
                    finish();
                    return true;
                }
                return false;
            }
        });
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface", "JavascriptInterface"})
    private void initWebView() {
        // Transparent, so nothing shows behind the page before it draws.
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAppCacheEnabled(false);

        // JavaScript调用java
        mWebView.addJavascriptInterface(new WebViewJavaScriptInterface(), "android");

        webViewClient(mWebView);
        mWebView.setLongClickable(true);
        // Returning true uses up every long press, so the WebView's own long-press handling never
        // runs.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    /**
     * Methods marked with JavascriptInterface can be called from the page as
     * android.oneKeyLogin(); they run on a WebView background thread, so any view change is sent
     * to the UI thread.
     */
    class WebViewJavaScriptInterface {

        @JavascriptInterface
        public void oneKeyLogin() {
            runOnUiThread(new Runnable() {
                public void run() {
                    // INVISIBLE hides the page but keeps its space in the layout, unlike GONE.
                    mWebView.setVisibility(View.INVISIBLE);
                }
            });
        }
    }
}
