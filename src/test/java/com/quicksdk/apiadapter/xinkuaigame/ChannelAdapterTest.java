/*
 * Robolectric tests that call the channel adapters the way the host does and check what reaches
 * the host's notifiers, the SdkServer and the started activities. Every notifier is a Rec that
 * appends a line to the shared events list, so each test asserts the exact order of callbacks.
 * setUp resets the receiver and the login, installs the notifiers, runs init, then clears events.
 * Each test therefore starts from an initialised, logged-out SDK with an empty record. Login, pay
 * and exit are completed by calling KYInnerApi directly, in place of the plug-in screens.
 */
package com.quicksdk.apiadapter.xinkuaigame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.quicksdk.QuickSDK;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.utility.AppConfig;
import com.ss.android.common.applog.TeaAgent;
import com.valmelor.sdk.KYGameSdk;
import com.valmelor.sdk.KYInnerApi;
import com.valmelor.sdk.TestGameActivity;
import com.valmelor.sdk.TestSupport;
import com.valmelor.sdk.internal.SdkCore;
import com.valmelor.sdk.internal.stats.KYSDKStatsDispatcher;
import com.valmelor.stub.SdkServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/** Each channel-adapter call, from the host's call to the host's notifier. */
@RunWith(RobolectricTestRunner.class)
public class ChannelAdapterTest {

    /**
     * Shared by every Rec, so callbacks from different notifier kinds land in one ordered list.
     */
    private final List<String> events = new ArrayList<>();
    private Application app;
    private Activity activity;

    /** Records what the host's notifiers get, as "kind:call:args". */
    private class Rec implements InitNotifier, LoginNotifier, LogoutNotifier, PayNotifier, ExitNotifier {
        final String kind;

        Rec(String kind) {
            this.kind = kind;
        }

        public void onSuccess() {
            events.add(kind + ":success");
        }

        public void onSuccess(UserInfo u) {
            events.add(kind + ":success:" + u.getUID() + "/" + u.getUserName() + "/" + u.getToken());
        }

        public void onSuccess(String sdkOrderId, String cpOrderId, String extras) {
            events.add(kind + ":success:" + sdkOrderId + "/" + cpOrderId + "/" + extras);
        }

        public void onCancel() {
            events.add(kind + ":cancel");
        }

        public void onCancel(String cpOrderId) {
            events.add(kind + ":cancel:" + cpOrderId);
        }

        public void onFailed(String message, String trace) {
            events.add(kind + ":failed:" + message);
        }

        public void onFailed(String cpOrderId, String message, String trace) {
            events.add(kind + ":failed:" + cpOrderId + "/" + message);
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(TestGameActivity.class).create().get();
        // Cleared first so that init registers a fresh receiver instead of keeping one from an
        // earlier test.
        SdkCore.getInstance().setReceiver(null);
        // Ends any login left by an earlier test, since the SDK state lives in getInstance()
        // objects that outlive a single test.
        KYGameSdk.logout();
        QuickSDK q = QuickSDK.getInstance();
        q.setInitNotifier(new Rec("init"));
        q.setLoginNotifier(new Rec("login"));
        q.setLogoutNotifier(new Rec("logout"));
        q.setPayNotifier(new Rec("pay"));
        q.setExitNotifier(new Rec("exit"));
        // The notifiers go in before init so that init's own callback has somewhere to go. events
        // is cleared right after, so that callback is not counted by the tests.
        SdkAdapter.getInstance().init(activity);
        events.clear();
    }

    private void login(String uid) {
        // Completes a login without a screen, with the name fixed and the token built from the
        // uid. For example, u4 shows up as u4/name/tok-u4 in a success event.
        KYInnerApi.getInstance().onLoginSuccess(new com.valmelor.sdk.bean.UserInfo(uid, "name", "tok-" + uid));
    }

    private String startedClass() {
        // Pops the next activity started on the application, so two calls in a row see two
        // different starts, or null once none are left.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void appStart_initsWithMainActivity_andMissingClassThrows() throws Exception {
        // The test manifest runs ChannelApplication, so its startup has already happened. Clearing
        // the game-activity class and starting a second instance by hand shows that startup sets
        // it again from main_activity.
        assertTrue(app instanceof ChannelApplication);
        SdkCore.getInstance().setGameActivityClass(null);
        ChannelApplication started = new ChannelApplication();
        started.attachBaseContext(app.getBaseContext());
        started.onCreate();
        assertEquals(TestGameActivity.class, SdkCore.getInstance().getGameActivityClass());

        // main_activity inside AppConfig's private properties is swapped for a class that cannot
        // load. The finally block restores the old value so later tests still find
        // TestGameActivity.
        Field field = AppConfig.class.getDeclaredField("properties");
        field.setAccessible(true);
        Properties props = (Properties) field.get(AppConfig.getInstance());
        String kept = props.getProperty("main_activity");
        props.setProperty("main_activity", "com.example.NoSuchActivity");
        try {
            ChannelApplication broken = new ChannelApplication();
            broken.attachBaseContext(app.getBaseContext());
            broken.onCreate();
            fail("a main_activity that can't load must stop start");
        } catch (RuntimeException expected) {
            // The thrown message has to name the main_activity setting.
            assertTrue(expected.getMessage().contains("main_activity"));
        } finally {
            props.setProperty("main_activity", kept);
        }
    }

    @Test
    public void sdkInit_reportsSuccess_registersReceiver_keepsActivity() {
        // Cleared again so the non-null check below can only pass if this init registers a
        // receiver.
        SdkCore.getInstance().setReceiver(null);
        Activity other = Robolectric.buildActivity(TestGameActivity.class).create().get();
        SdkAdapter.getInstance().init(other);
        assertEquals(Arrays.asList("init:success"), events);
        assertTrue(SdkCore.getInstance().getReceiver() != null);
        assertSame(other, KYInnerApi.getInstance().getGameActivity());
    }

    @Test
    public void lifecycle_pauseAndResume_reachPlayTimeAndAnalytics() throws Exception {
        SdkServer server = TestSupport.server();
        KYSDKStatsDispatcher.get().init(app); // Tea reports only once its server config is in
        TeaAgent.reset();
        TestSupport.waitFor(() -> TeaAgent.config != null);
        login("u3");
        ActivityAdapter.getInstance().onResume(activity);
        Thread.sleep(5100); // DurationStats reads the real clock; shorter play is only carried over
        ActivityAdapter.getInstance().onPause(activity);
        TestSupport.waitFor(() -> server.lastForm("userinfoingame/gameDuration") != null);
        Map<String, String> form = server.lastForm("userinfoingame/gameDuration");
        // The 5.1-second sleep yields at least 5 whole seconds. userid and sessionid come from the
        // login as u3 and tok-u3.
        assertTrue(Integer.parseInt(form.get("duration")) >= 5);
        assertEquals("u3", form.get("userid"));
        assertEquals("tok-u3", form.get("sessionid"));
        // Analytics must record the resume before the pause of the same activity.
        int resumed = TeaAgent.EVENTS.indexOf("resume:TestGameActivity");
        assertTrue(resumed >= 0 && TeaAgent.EVENTS.indexOf("pause:TestGameActivity") > resumed);
    }

    @Test
    public void login_failsWithoutPlugin_elseScreenThenConnectSuccess() throws Exception {
        UserAdapter.getInstance().login(activity);
        // With no login plug-in file, the call fails at once with the message onLoginFailure and
        // starts no screen.
        assertEquals(Arrays.asList("login:failed:onLoginFailure"), events);
        assertNull(startedClass());

        TestSupport.placePlugin(app, "com.valmelor.sdk.plugin.login");
        UserAdapter.getInstance().login(activity);
        // Once files/plugins/com.valmelor.sdk.plugin.login.apk exists, the same call opens the
        // plug-in's LoginActivity.
        assertEquals("com.valmelor.sdk.plugin.login.LoginActivity", startedClass());
        login("u4");
        // Index 1, because the failure from the first call is still at index 0.
        assertEquals("login:success:u4/name/tok-u4", events.get(1));
        assertTrue(KYGameSdk.isLogged());
    }

    @Test
    public void logout_reportsSuccess_andForgetsUser() {
        login("u5");
        events.clear();
        UserAdapter.getInstance().logout(activity);
        assertEquals(Arrays.asList("logout:success"), events);
        assertTrue(!KYGameSdk.isLogged());
        assertNull(UserAdapter.getInstance().getUserInfo(activity));
    }

    private Map<String, String> report(SdkServer server, GameRoleInfo role, boolean online) throws Exception {
        // Reset first so that lastForm can only be the form this call sends. The role post arrives
        // asynchronously, hence the wait.
        server.reset();
        UserAdapter.getInstance().setGameRoleInfo(activity, role, online);
        TestSupport.waitFor(() -> server.lastForm("index/updateRole") != null);
        return server.lastForm("index/updateRole");
    }

    @Test
    public void roleReport_behaviour1Then2Then4_andNothingWhenSdkLoggedOut() throws Exception {
        SdkServer server = TestSupport.server();
        login("u6");
        GameRoleInfo role = new GameRoleInfo();
        role.setGameRoleID("r1");
        role.setGameRoleName("Hero");
        role.setGameRoleLevel("12");
        role.setServerID("s1");
        Map<String, String> first = report(server, role, false);
        // The first report of a role is behavior 1. The same role reported again offline is 2, and
        // reported online is 4.
        assertEquals("1", first.get("behavior"));
        assertEquals("2001", first.get("isid"));
        assertEquals("u6", first.get("issue_uid"));
        assertEquals("u6", first.get("gamer_uid"));
        assertEquals("12", first.get("role_level"));
        assertEquals("2", report(server, role, false).get("behavior"));
        assertEquals("4", report(server, role, true).get("behavior"));

        // The SDK forgot its user while the adapter still holds one (KYGameSdk.logout would clear both).
        SdkCore.getInstance().setLoggedUser(null);
        server.reset();
        UserAdapter.getInstance().setGameRoleInfo(activity, role, true);
        // The sleep and the looper run give any request this call might start time to reach the
        // server before the null check.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(server.lastForm("index/updateRole"));
    }

    @Test
    public void pay_loggedOut6001_screenWithRequest_noPlugin6007_success() throws Exception {
        OrderInfo order = new OrderInfo();
        order.setCpOrderID("cp-7");
        order.setGoodsID("g1");
        order.setGoodsName("Gems");
        order.setCount(1);
        order.setAmount(19.9);
        order.setExtrasParams("ext");
        GameRoleInfo role = new GameRoleInfo();
        role.setGameRoleID("r1");
        PayAdapter pay = PayAdapter.getInstance();

        pay.pay(activity, "sdk-7", "g1", order, role);
        // Logged out, the call fails against cp-7 with the not-logged-in message.
        assertEquals(Arrays.asList("pay:failed:cp-7/onPayFailure: 未登录"), events);

        login("u7");
        events.clear();
        pay.pay(activity, "sdk-7", "g1", order, role);
        // Logged in but without the pay plug-in file, the call fails with the unknown-error
        // message.
        assertEquals(Arrays.asList("pay:failed:cp-7/onPayFailure: 未知错误"), events);

        TestSupport.placePlugin(app, "com.valmelor.sdk.plugin.pay");
        events.clear();
        pay.pay(activity, "sdk-7", "g1", order, role);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.valmelor.sdk.plugin.pay.PayActivity", intent.getComponent().getClassName());
        String json = intent.getStringExtra("PAY_REQUEST_JSON");
        // Amount 19.9 must arrive as price 1990, that is scaled by 100. The order id sent is the
        // SDK order id sdk-7, not cp-7.
        assertTrue(json, json.contains("\"price\":1990") && json.contains("\"order_id\":\"sdk-7\""));
        KYInnerApi.getInstance().onPaySuccess();
        // Success reports the SDK order id, the cp order id and the extras string, in that order.
        assertEquals(Arrays.asList("pay:success:sdk-7/cp-7/ext"), events);
    }

    @Test
    public void exit_finishesGameWithoutCentrePlugin_elseExitScreenThenSuccess() throws Exception {
        SdkAdapter.getInstance().exit(activity);
        // Without the centre plug-in, exit finishes the game activity itself and reports nothing
        // to the exit notifier.
        assertTrue(activity.isFinishing());
        assertNull(startedClass());

        TestSupport.placePlugin(app, "com.valmelor.sdk.plugin.center");
        SdkAdapter.getInstance().exit(activity);
        // With only the center file placed, the exit screen that starts comes from the plug-in
        // package named exit.
        assertEquals("com.valmelor.sdk.plugin.exit.ExitHandleAct", startedClass());
        KYInnerApi.getInstance().onExitGame();
        // Exit success reaches the host only once onExitGame is called.
        assertEquals(Arrays.asList("exit:success"), events);
    }
}
