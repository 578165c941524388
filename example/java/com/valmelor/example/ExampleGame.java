/*
 * Runs a whole game session under Robolectric against an SdkServer on port 18765. It places
 * plug-in files, launches KYSplashActivity and waits for it to start ExampleGameActivity, then
 * drives the QuickSDK adapters through init, lifecycle, login, role report, pay, logout and exit.
 * Where the SDK would open a plug-in screen, the test waits for that activity's intent and does
 * the screen's work itself: it calls LoginRequests or PayRequests and hands the result to
 * KYInnerApi. Callbacks write into the one-slot screenResult, which awaitScreen polls. At the end
 * it prints the last form the server received on each path in PATHS.
 */
package com.valmelor.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.xinkuaigame.ActivityAdapter;
import com.quicksdk.apiadapter.xinkuaigame.PayAdapter;
import com.quicksdk.apiadapter.xinkuaigame.SdkAdapter;
import com.quicksdk.apiadapter.xinkuaigame.UserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.valmelor.sdk.KYInnerApi;
import com.valmelor.sdk.KYSplashActivity;
import com.valmelor.sdk.bean.LoginResp;
import com.valmelor.sdk.bean.Order;
import com.valmelor.sdk.bean.PayRequest;
import com.valmelor.sdk.internal.login.LoginCallback;
import com.valmelor.sdk.internal.login.LoginRequests;
import com.valmelor.sdk.internal.pay.OrderCallback;
import com.valmelor.sdk.internal.pay.PayRequests;
import com.valmelor.stub.SdkServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts the SDK the way a game does, under Robolectric, and plays the host's part and the
 * plug-in screens' part. Inputs: -Dexample.username, .password, .role, .level, .amount, .goods.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    /**
     * Server paths whose last received form is printed at the end of run; the order here is only
     * the order of printing.
     */
    private static final String[] PATHS = {"index/updategame_v2", "index/login", "index/updateRole",
            "index/pay", "userinfoingame/gameDuration", "game/report_config"};
    /**
     * Set once in startServer before any test runs, and read by run after exit.
     */
    private static SdkServer server;
    /**
     * One slot written by the login and pay callbacks and polled by awaitScreen; null means no
     * answer yet, so it must be reset to null before the next screen or the next wait ends at
     * once.
     */
    private final String[] screenResult = new String[1];

    @BeforeClass
    public static void startServer() {
        // the manifest's KY_SERVER_URL is this port on loopback
        server = SdkServer.start(18765);
    }

    private static void print(String line) {
        System.out.println("[example] " + line);
    }

    /** Runs the main looper until the started activity's class name ends with the name given. */
    private static Intent awaitStarted(Application app, String className) throws InterruptedException {
        // Up to 500 rounds of an idle plus a 10 ms sleep, so roughly five seconds of waiting
        // before the IllegalStateException.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns, so a started activity that
            // does not match is dropped and a later call cannot find it.
            Intent intent = shadowOf(app).getNextStartedActivity();
            // A suffix match that includes the leading dot: ".LoginActivity" matches
            // a.b.LoginActivity but not a.b.FastLoginActivity.
            if (intent != null && intent.getComponent() != null
                    && intent.getComponent().getClassName().endsWith(className)) {
                return intent;
            }
            Thread.sleep(10);
        }
        throw new IllegalStateException(className + " was not started");
    }

    private void awaitScreen() throws InterruptedException {
        // Gives up silently after the same 500 rounds and leaves screenResult null; callers treat
        // that as no answer.
        for (int i = 0; i < 500 && screenResult[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static void placePlugin(Application app, String packageName) throws IOException {
        File dir = new File(app.getFilesDir(), "plugins");
        dir.mkdirs();
        // Overwrites any file of that name with fixed text; the result of mkdirs is not checked.
        FileOutputStream out = new FileOutputStream(new File(dir, packageName + ".apk"));
        out.write("plug-in".getBytes("UTF-8"));
        out.close();
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        print("application: " + app.getClass().getName());
        // The notifiers are set before any adapter call, so every QuickSDK callback from init on
        // is printed.
        setNotifiers();

        // Creates files/plugins/com.valmelor.sdk.plugin.login.apk and its pay and center peers
        // before the splash is built.
        for (String plugin : new String[]{"login", "pay", "center"}) {
            placePlugin(app, "com.valmelor.sdk.plugin." + plugin);
        }
        // Granted before the splash is built, so its setup already holds both permissions.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // setup() runs create, start and resume, so the splash delegate does its start-up work
        // inside this call.
        Activity splash = Robolectric.buildActivity(KYSplashActivity.class).setup().get();
        Intent gameIntent = awaitStarted(app, ".ExampleGameActivity");
        print("splash finished: " + splash.isFinishing() + ", game started: " + gameIntent.getComponent().getShortClassName());
        // Built from the intent the splash sent, the way the system would start it.
        Activity game = Robolectric.buildActivity(ExampleGameActivity.class, gameIntent).setup().get();

        // Same order as a real start: application init, SDK init, then create and resume of the
        // game activity.
        ActivityAdapter.getInstance().onApplicationInit(app);
        SdkAdapter.getInstance().init(game);
        ActivityAdapter.getInstance().onCreate(game);
        ActivityAdapter.getInstance().onResume(game);

        // The adapter only asks for login; playLoginScreen then plays the login screen and reports
        // the outcome, and the role report and pay run only when it succeeded.
        UserAdapter.getInstance().login(game);
        if (playLoginScreen(app)) {
            GameRoleInfo role = new GameRoleInfo();
            role.setServerID("1");
            role.setServerName("S1");
            role.setGameRoleID("role-1");
            role.setGameRoleName(System.getProperty("example.role", "Hero"));
            role.setGameRoleLevel(System.getProperty("example.level", "12"));
            role.setVipLevel("0");
            role.setGameBalance("0");
            UserAdapter.getInstance().setGameRoleInfo(game, role, false);

            OrderInfo order = new OrderInfo();
            order.setCpOrderID("cp-" + System.currentTimeMillis());
            order.setGoodsID("goods-1");
            order.setGoodsName(System.getProperty("example.goods", "Gems"));
            order.setGoodsDesc("a bag of gems");
            order.setCount(60);
            // Throws NumberFormatException when -Dexample.amount is not a number; the default is
            // 6.0.
            order.setAmount(Double.parseDouble(System.getProperty("example.amount", "6.0")));
            PayAdapter.getInstance().pay(game, "", "goods-1", order, role);
            playPayScreen(app);

            // On both branches, onPause follows the earlier onResume before logout or exit.
            ActivityAdapter.getInstance().onPause(game);
            UserAdapter.getInstance().logout(game);
        } else {
            ActivityAdapter.getInstance().onPause(game);
        }

        SdkAdapter.getInstance().exit(game);
        // Exit opens ExitHandleAct; the test then confirms as the player by calling onExitGame
        // itself.
        awaitStarted(app, ".ExitHandleAct");
        print("exit screen started, the player confirms");
        KYInnerApi.getInstance().onExitGame();

        // Drains work queued on the main looper before the server's forms are read.
        shadowOf(Looper.getMainLooper()).idle();
        for (String path : PATHS) {
            print("server received " + path + ": " + server.lastForm(path));
        }
    }

    /**
     * Plays the plug-in login screen: waits for LoginActivity, posts the username and password
     * from system properties through LoginRequests, waits for the callback and reports to
     * KYInnerApi; returns true only when a LoginResp arrived.
     */
    private boolean playLoginScreen(Application app) throws InterruptedException {
        Intent intent = awaitStarted(app, ".LoginActivity");
        print("login screen started: " + intent.getComponent().getClassName());
        Map<String, Object> form = new HashMap<>();
        form.put("username", System.getProperty("example.username", "player1"));
        form.put("password", System.getProperty("example.password", "secret"));
        final LoginResp[] user = new LoginResp[1];
        LoginRequests.requestLogin(form, new LoginCallback() {
            @Override
            public void onSuccess(LoginResp loginResp) {
                user[0] = loginResp;
                // loginResp prints through UserInfo.toString, so only the user id and name appear.
                screenResult[0] = "login success: " + loginResp;
            }

            @Override
            public void onFailure() {
                screenResult[0] = "login failure";
            }
        });
        awaitScreen();
        print("login screen got " + screenResult[0]);
        // Cleared so that awaitScreen in playPayScreen waits for the order callback and does not
        // return on this login text.
        screenResult[0] = null;
        // Also reached when no callback came within awaitScreen's wait.
        if (user[0] == null) {
            KYInnerApi.getInstance().onLoginFailure();
            return false;
        }
        // KYInnerApi stores the logged user before the receiver hears of it, so isLogged is
        // already true there.
        KYInnerApi.getInstance().onLoginSuccess(user[0]);
        return true;
    }

    /**
     * Plays the plug-in pay screen: rebuilds the PayRequest from the PAY_REQUEST_JSON extra, asks
     * the server for an order through PayRequests and reports the result to KYInnerApi.
     */
    private void playPayScreen(Application app) throws InterruptedException {
        Intent intent = awaitStarted(app, ".PayActivity");
        String json = intent.getStringExtra("PAY_REQUEST_JSON");
        print("pay screen started with " + json);
        PayRequests.createOrder(new Gson().fromJson(json, PayRequest.class), new OrderCallback() {
            @Override
            public void orderSuccess(Order order) {
                screenResult[0] = "order " + order.getOrderId() + " for " + order.getPrice() + " fen, unpaid";
            }

            @Override
            public void orderFailure(int code, String msg) {
                screenResult[0] = "order failure " + code + ": " + msg;
            }
        });
        awaitScreen();
        print("pay screen got " + screenResult[0]);
        // the stand-in server never marks an order paid, so the screen closes unpaid
        KYInnerApi.getInstance().onPayFailure(6006, screenResult[0]);
    }

    /**
     * Each notifier only prints what QuickSDK passes to it; none changes any state of the test.
     */
    private static void setNotifiers() {
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                print("init notifier: success");
            }

            @Override
            public void onFailed(String message, String trace) {
                print("init notifier: failed " + message);
            }
        });
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                print("login notifier: success uid=" + userInfo.getUID() + " name=" + userInfo.getUserName()
                        + " token=" + userInfo.getToken());
            }

            @Override
            public void onCancel() {
                print("login notifier: cancel");
            }

            @Override
            public void onFailed(String message, String trace) {
                print("login notifier: failed " + message);
            }
        });
        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                print("logout notifier: success");
            }

            @Override
            public void onFailed(String message, String trace) {
                print("logout notifier: failed " + message);
            }
        });
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String sdkOrderId, String cpOrderId, String extrasParams) {
                print("pay notifier: success " + sdkOrderId + " " + cpOrderId);
            }

            @Override
            public void onCancel(String cpOrderId) {
                print("pay notifier: cancel " + cpOrderId);
            }

            @Override
            public void onFailed(String cpOrderId, String message, String trace) {
                print("pay notifier: failed " + cpOrderId + " " + message);
            }
        });
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                print("exit notifier: success");
            }

            @Override
            public void onFailed(String message, String trace) {
                print("exit notifier: failed " + message);
            }
        });
    }
}
