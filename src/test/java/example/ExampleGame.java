/*
 * Runs one game session end to end in a single Robolectric test. It initialises the anti-addiction
 * SDK and the channel, sets the listeners, and then runs login, anti-addiction calls, the
 * certification screen, role, pay and exit in turn. Every listener feeds callback(), and await()
 * blocks on that queue after each call, so each step starts only after the previous one has
 * answered. The openId captured at login is reused by every anti-addiction call, so login must
 * come first.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belvoria.sdk.BelvoRiaSDK;
import com.belvoria.sdk.BelvoRiaSDKUserCertificationView;
import com.sybevio.app.sdk.PoolProxyChannel;
import com.sybevio.app.sdk.framework.PoolExitDialogListener;
import com.sybevio.app.sdk.framework.PoolLoginInfo;
import com.sybevio.app.sdk.framework.PoolLoginListener;
import com.sybevio.app.sdk.framework.PoolPayInfo;
import com.sybevio.app.sdk.framework.PoolPayListener;
import com.sybevio.app.sdk.framework.PoolRoleInfo;
import com.sybevio.app.sdk.framework.PoolSdkConfig;
import com.sybevio.app.sdk.framework.PoolSdkHelper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * A game that uses the library, run under Robolectric against the stubs' server (see README):
 * mvn -q test -Dtest=ExampleGame. It prints each callback that the library gives.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
    /** The stubs' server, on the port that poolsdk.properties names. */
    private static final String SERVER_URL = "http://127.0.0.1:18765";
    /**
     * Passed to the anti-addiction init, and it has to match the key the server at SERVER_URL
     * checks.
     */
    private static final String KEY = "demokey";

    private final BlockingQueue<String> callbacks = new LinkedBlockingQueue<String>();
    /**
     * Written by the login listener and read by the test thread, hence volatile. It stays null if
     * login fails.
     */
    private volatile String openId;

    /**
     * An empty activity that Robolectric builds as the game's screen.
     */
    public static class GameActivity extends Activity {
    }

    private void callback(String text) {
        System.out.println("callback " + text);
        callbacks.add(text);
    }

    /** Waits for the next callback, running the main thread's posted work meanwhile. */
    private void await() throws InterruptedException {
        // Allows 300 polls of 50 ms, about 15 s per step. The callback's text is dropped here
        // because callback() already printed it.
        for (int i = 0; i < 300; i++) {
            String callback = callbacks.poll(50, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            if (callback != null) {
                return;
            }
        }
        throw new AssertionError("no callback");
    }

    @Test
    public void play() throws Exception {
        System.out.println("1. start");
        Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        BelvoRiaSDK sdk = BelvoRiaSDK.getInstance();
        // The game's simple name is read from PoolSdkConfig under gamesimplename instead of being
        // written here. The listener is where every later anti-addiction call answers.
        sdk.init(activity, SERVER_URL, PoolSdkConfig.getConfigByKey("gamesimplename"), KEY, new BelvoRiaSDK.BelvoRiaSDKListener() {
            @Override
            public void result(Object data) {
                callback("result " + data);
            }

            @Override
            public void userInfo(int totalGameTime, int totalPayMoney, String birthday) {
                callback("userInfo online=" + totalGameTime + " amount=" + totalPayMoney + " ymd=" + birthday);
            }

            @Override
            public void error(String errorMessage) {
                callback("error " + errorMessage);
            }
        });
        // Channel init follows the same order as in the framework tests: init, onCreate, then the
        // listeners.
        PoolSdkHelper.init(activity);
        PoolProxyChannel channel = PoolProxyChannel.getInstance();
        channel.onCreate(activity);
        channel.setLoginListener(new PoolLoginListener() {
            @Override
            public void onLoginSuccess(PoolLoginInfo loginInfo) {
                openId = loginInfo.getOpenID();
                callback("onLoginSuccess openId=" + openId + " other=" + loginInfo.getOther()
                        + " serverSign=" + loginInfo.getServerSign() + " custom=" + loginInfo.getCustom());
            }

            @Override
            public void onLoginFailed(String error) {
                callback("onLoginFailed " + error);
            }
        });
        channel.setPayListener(new PoolPayListener() {
            @Override
            public void onPaySuccess(String custom) {
                callback("onPaySuccess " + custom);
            }

            @Override
            public void onPayFailed(String custom, String errorMsg) {
                callback("onPayFailed " + custom + " " + errorMsg);
            }
        });
        channel.setExitDialogListener(new PoolExitDialogListener() {
            @Override
            public void onDialogResult(int code, String msg) {
                callback("onDialogResult " + code + " " + msg);
            }
        });

        System.out.println("2. login");
        channel.login(activity, "example-login");
        // Waiting here matters because step 3 needs openId, which only the login listener sets.
        await();

        System.out.println("3. anti-addiction");
        // LOGIN and LOGOUT bracket the certification and the getUserInfo call, so online time
        // covers that span. Each call answers through the init listener, hence await after each.
        sdk.updateUserData(activity, openId, BelvoRiaSDK.FcmSDKUserType.LOGIN);
        await();
        sdk.setUserCertification(activity, openId, "张三", "110101199001011237");
        await();
        sdk.getUserInfo(activity, openId);
        await();
        sdk.updateUserData(activity, openId, BelvoRiaSDK.FcmSDKUserType.LOGOUT);
        await();

        System.out.println("4. certification screen");
        sdk.openUserCertificationView(activity, openId);
        // Robolectric records the started intent instead of launching it, so the screen is built
        // by hand from that intent.
        Intent started = shadowOf(activity).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(BelvoRiaSDKUserCertificationView.class, started).setup().get();
        // Assumes the screen's content holds a layout whose first child is the WebView. Any other
        // layout makes these casts throw.
        ViewGroup content = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("WebView loaded " + shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());

        System.out.println("5. role, pay and exit");
        PoolRoleInfo role = new PoolRoleInfo();
        role.setRoleID("r1");
        role.setRoleName("Hero");
        role.setRoleLevel("12");
        role.setServerID("s1");
        role.setServerName("Server 1");
        channel.submitRoleData(activity, role);
        PoolPayInfo payInfo = new PoolPayInfo();
        payInfo.setAmount("6");
        payInfo.setCustom("example-order");
        payInfo.setRoleID("r1");
        payInfo.setRoleName("Hero");
        payInfo.setRoleLevel("12");
        payInfo.setServerName("Server 1");
        // The library's log shows the order and what Mi pay was given.
        ShadowLog.stream = System.out;
        channel.pay(activity, payInfo);
        await();
        // Turning the stream off again keeps the exit step's log out of the output.
        ShadowLog.stream = null;
        // The exit result arrives through the exit listener, and await waits for it before the
        // test ends.
        channel.showExitDialog(activity);
        await();
    }
}
