package com.sybevio.app.sdk.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;

import com.sybevio.app.sdk.PoolProxyChannel;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.net.InetAddress;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs the channel as a game joins it: framework init, onCreate, listeners, then the calls, against
 * a server on the port that poolsdk.properties names.
 */
@RunWith(RobolectricTestRunner.class)
public class PoolProxyChannelTest {
    /**
     * Default create-order reply. payCreatesOrderThenAnswersByMiCode expects its queryId q1 to
     * reach Mi as both cpOrderId and cpUserInfo.
     */
    private static final String UNPAID = "{\"code\":1,\"message\":\"ok\",\"queryId\":\"q1\"}";
    /**
     * Listeners may add to this from any thread, and a LinkedBlockingQueue lets next() poll with a
     * timeout instead of spinning.
     */
    private final BlockingQueue<String> callbacks = new LinkedBlockingQueue<String>();
    /**
     * Path and posted "data" of each request that the server got.
     */
    private final List<String> requests = new CopyOnWriteArrayList<String>();
    /**
     * Body sent back for /logincheck/ paths. It is null until a test sets it, usually through
     * login(), and it is volatile because the dispatcher reads it on the server's thread.
     */
    private volatile String loginCheckReply;
    /**
     * Body sent back for /createorder/ paths. Tests overwrite it to force a failed order, and it
     * starts as UNPAID in each test because JUnit builds a fresh instance per test.
     */
    private volatile String orderReply = UNPAID;
    private MockWebServer server;
    private Activity activity;
    private PoolProxyChannel channel;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    // The body arrives form-encoded as data=<json>, so stripping the prefix and
                    // URL-decoding leaves raw JSON. For example, data=%7B%22a%22%3A1%7D sent to
                    // /report is stored as "/report {"a":1}".
                    String data = URLDecoder.decode(request.getBody().readUtf8().replaceFirst("^data=", ""), "UTF-8");
                    requests.add(request.getPath() + " " + data);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                if (request.getPath().startsWith("/logincheck/")) {
                    return new MockResponse().setBody(loginCheckReply);
                }
                // Every other path, such as /report, gets {"code":1}.
                return new MockResponse().setBody(request.getPath().startsWith("/createorder/") ? orderReply : "{\"code\":1}");
            }
        });
        // The port is fixed rather than random because this test never hands the channel a server
        // URL. If 18765 is already taken, start throws and every test fails in setUp.
        server.start(InetAddress.getByName("127.0.0.1"), 18765);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Init comes before onCreate and the listeners, the same order a game follows.
        PoolSdkHelper.init(activity);
        channel = PoolProxyChannel.getInstance();
        channel.onCreate(activity);
        channel.setLoginListener(new PoolLoginListener() {
            @Override
            public void onLoginSuccess(PoolLoginInfo info) {
                // Joins every login field with | so that a test can check the whole result in one
                // string, e.g. loginSuccess:9001|1700000000|sig|0|2|custom-1 when other is 2 and
                // login was given custom-1.
                callbacks.add("loginSuccess:" + info.getOpenID() + "|" + info.getTimestamp() + "|" + info.getServerSign()
                        + "|" + info.getUserType() + "|" + info.getOther() + "|" + info.getCustom());
            }

            @Override
            public void onLoginFailed(String error) {
                callbacks.add("loginFailed:" + error);
            }
        });
        channel.setPayListener(new PoolPayListener() {
            @Override
            public void onPaySuccess(String custom) {
                callbacks.add("paySuccess:" + custom);
            }

            @Override
            public void onPayFailed(String custom, String errorMsg) {
                callbacks.add("payFailed:" + custom + "|" + errorMsg);
            }
        });
        channel.setExitDialogListener(new PoolExitDialogListener() {
            @Override
            public void onDialogResult(int code, String msg) {
                callbacks.add("exit:" + code + "|" + msg);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        // Shutting down frees port 18765 for the next test's setUp.
        server.shutdown();
    }

    /**
     * Waits for the next callback from a worker thread while the main looper runs posted work.
     */
    private String next() throws InterruptedException {
        // It tries up to 200 polls of 50 ms, about 10 s, before failing. Idling the main looper
        // after each poll runs work the channel posted to the main thread, and that work may be
        // what produces the callback, so without the idle such a callback would never arrive.
        for (int i = 0; i < 200; i++) {
            String callback = callbacks.poll(50, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            if (callback != null) {
                return callback;
            }
        }
        throw new AssertionError("no callback");
    }

    /**
     * The posted "data" of a request to a path that starts with path, and that holds text.
     */
    private JSONObject posted(String path, String text) throws Exception {
        // It retries every 50 ms for about 10 s because the server records a request on its own
        // thread after the channel call returns. A match is removed, so two calls with the same
        // filter find two separate requests and a later step cannot match an earlier one. The JSON
        // is everything after the first space, which is the separator the dispatcher put between
        // path and data.
        for (int i = 0; i < 200; i++) {
            for (String request : requests) {
                if (request.startsWith(path) && request.contains(text)) {
                    requests.remove(request);
                    return new JSONObject(request.substring(request.indexOf(' ') + 1));
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no request to " + path + " with " + text);
    }

    private String login(String other) throws Exception {
        // The reply carries the given other value, and login returns the first queued callback,
        // which is the login result when nothing else is pending.
        loginCheckReply = "{\"code\":1,\"message\":\"ok\",\"openId\":\"9001\",\"timestamp\":\"1700000000\","
                + "\"serverSign\":\"sig\",\"userType\":\"0\",\"other\":\"" + other + "\"}";
        channel.login(activity, "custom-1");
        return next();
    }

    private static boolean miLogged(String text) {
        // Scans Robolectric's captured log lines for the tag MiCommplatform. Tests use it to see
        // which calls reached MiCommplatform and with which values.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MiCommplatform")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void initReadsChannelParamsAndLifecycleReachesMi() {
        // Init runs a second time on top of setUp's call and is expected to leave the same state.
        PoolSdkHelper.init(activity);
        assertTrue(PoolSdkHelper.hasInit);
        assertSame(activity, PoolSdkHelper.context);
        assertEquals("2882303761500000000", channel.sdkChannelParams.getAppId());
        assertEquals("5650000000000", channel.sdkChannelParams.getAppKey());
        // onCreate in setUp is expected to have logged onUserAgreed. onDestroy is checked
        // afterwards so that its log line can be told apart.
        assertTrue(miLogged("onUserAgreed"));
        channel.onDestroy(activity);
        assertTrue(miLogged("onMainActivityDestory"));
    }

    @Test
    public void loginIsCheckedByServerAndPassedToGame() throws Exception {
        // An other value of 2 is the case that realNameStateFollowsLoginCheck treats as an adult.
        // The last field is the custom passed to login.
        assertEquals("loginSuccess:9001|1700000000|sig|0|2|custom-1", login("2"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The anti-addiction openID is expected to be userType and openId joined by an underscore:
        // 0 and 9001 give 0_9001.
        assertEquals("0_9001", PoolSdkAntiAddiction.userAntiAddictionOpenID);
        // Reporting the start of the check and the check itself are separate requests, and posted
        // removes each one as it matches.
        assertEquals("SDKLoginSuccess&&startLoginCheck", posted("/report", "startLoginCheck").getString("event"));
        // The trailing space ends the path, so a longer path such as /logincheck/demogame/mi/10
        // would not match. The empty text matches any data.
        JSONObject data = posted("/logincheck/demogame/mi/1 ", "");
        assertEquals("demogame", data.getString("gameSimpleName"));
        assertEquals("mi", data.getString("sdkSimpleName"));
        assertEquals("1", data.getString("sdkVersionCode"));
        // The posted openId and sign are checked only for their shape, not against fixed values.
        assertTrue(data.getString("openId").matches("\\d+"));
        assertFalse(data.getString("sign").isEmpty());
        assertEquals(Installation.reportDeviceId(activity), data.getString("di"));
        assertTrue(data.getString("rl").contains("*"));
        assertEquals("", data.getString("imei"));
        JSONObject report = posted("/report", "loginCheckSuccess");
        assertEquals("loginCheckSuccess", report.getString("event"));
        assertEquals("9001", report.getString("openId"));
    }

    @Test
    public void failedLoginCheckOrMiLoginReachesGame() throws Exception {
        // A code of 0 makes the check fail, and its message follows loginCheckFailed| in the
        // callback.
        loginCheckReply = "{\"code\":0,\"message\":\"empty sign\"}";
        channel.login(activity, "custom-1");
        assertEquals("loginFailed:loginCheckFailed|empty sign", next());
        assertEquals("empty sign", posted("/report", "login_check_failed").getString("msg"));

        // A body that is not JSON fails the same way, with the parse exception's text as the
        // message.
        loginCheckReply = "not json";
        channel.login(activity, "custom-1");
        assertTrue(next().startsWith("loginFailed:loginCheckFailed|org.json.JSONException"));

        // Mi result codes are fed straight into finishLoginProcess. -102 maps to a named Mi error,
        // while -12 gets a generic message with the code appended.
        channel.finishLoginProcess(-102, null);
        assertEquals("loginFailed:MiErrorCode.MI_XIAOMI_GAMECENTER_ERROR_LOGIN_FAIL:-102", next());
        channel.finishLoginProcess(-12, null);
        assertEquals("loginFailed:登录失败-12", next());
    }

    @Test
    public void realNameStateFollowsLoginCheck() throws Exception {
        // The year is read at run time because expected birthdays follow the current date. With
        // year Y, other=1 gives (Y-15)0101 and other=2 gives (Y-20)0101.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        login("1");
        assertEquals((year - 15) + "0101", channel.verifyRealName(activity));
        login("2");
        assertEquals((year - 20) + "0101", PoolSdkHelper.verifyRealName(activity));
        // This absence check must come before login("0"), because only other=0 is expected to
        // trigger Mi's realNameVerify and that log line would remain.
        assertFalse(miLogged("realNameVerify"));
        login("0");
        assertTrue(miLogged("realNameVerify"));
    }

    @Test
    public void submitRoleDataHandsRoleToMi() {
        channel.submitRoleData(activity, role());
        // Expects the role from role() to be handed to Mi field by field.
        assertTrue(miLogged("level=12, roleId=r1, roleName=Hero, serverId=s1, serverName=S1"));
    }

    @Test
    public void payCreatesOrderThenAnswersByMiCode() throws Exception {
        // Login and role come first because the order is expected to post openId 9001 from the
        // login result.
        login("2");
        channel.submitRoleData(activity, role());
        PoolPayInfo payInfo = new PoolPayInfo();
        payInfo.setAmount("6");
        payInfo.setCustom("custom-pay");
        channel.pay(activity, payInfo);
        // With the pay result code left as it is (the finally restores -18006), the purchase fails
        // with 购买失败 even though the order was created.
        assertEquals("payFailed:custom-pay|购买失败", next());
        JSONObject order = posted("/createorder/demogame/mi/1 ", "");
        assertEquals("9001", order.getString("openId"));
        assertEquals("6", order.getString("amount"));
        assertTrue(miLogged("cpOrderId=q1, cpUserInfo=q1, amount=6"));

        // The finally puts -18006 back so that a failed assertion does not leave 0 or -18004 in
        // place for later pays. 0 is expected to give paySuccess and -18004 the cancel message
        // 取消购买.
        try {
            MiCommplatform.getInstance().setPayResultCode(0);
            channel.pay(activity, payInfo);
            assertEquals("paySuccess:custom-pay", next());
            MiCommplatform.getInstance().setPayResultCode(-18004);
            channel.pay(activity, payInfo);
            assertEquals("payFailed:custom-pay|取消购买", next());
        } finally {
            MiCommplatform.getInstance().setPayResultCode(-18006);
        }

        // An order reply with code 0 is expected to fail the pay with the server's message and to
        // be reported as create_order_failed.
        orderReply = "{\"code\":0,\"message\":\"bad amount\"}";
        channel.pay(activity, payInfo);
        assertEquals("payFailed:custom-pay|bad amount", next());
        JSONObject report = posted("/report", "create_order_failed");
        assertEquals("create_order_failed", report.getString("event"));
        assertEquals("bad amount", report.getString("msg"));
    }

    @Test
    public void exitAnswersThroughExitListener() throws Exception {
        assertTrue(channel.hasExitDialog());
        // The exit dialog is expected to answer through the exit listener with code 1.
        channel.showExitDialog(activity);
        assertEquals("exit:1|退出成功", next());
    }

    private static PoolRoleInfo role() {
        PoolRoleInfo role = new PoolRoleInfo();
        role.setRoleLevel("12");
        role.setRoleID("r1");
        role.setRoleName("Hero");
        role.setServerID("s1");
        role.setServerName("S1");
        return role;
    }
}
