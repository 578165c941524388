/*
 * Robolectric tests that launch KYSplashActivity against the SdkServer and follow its start-up.
 * The splash checks permissions, checks the version (with an optional update download and install)
 * and checks plug-ins, then starts TestGameActivity. Progress is observed through screen, which
 * flattens visible texts and bars into one string, through the dialogs the splash opens and
 * through the activities it starts. setUp resets the server, clears any leftover game activity and
 * grants the permissions, so each test changes only what it exercises. The helpers wait by running
 * the main looper, because results arrive as callbacks there.
 */
package com.valmelor.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valmelor.sdk.internal.SdkCore;
import com.valmelor.sdk.internal.http.HttpApi;
import com.valmelor.stub.SdkServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * The splash screen, driven through the real KYSplashActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * The two permissions the splash requests, in the order it asks for them.
     */
    private static final String[] PERMS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    /**
     * The retry prompt shown when a plug-in or server step fails.
     */
    private static final String RETRY = "资源加载失败，轻触屏幕重试。";

    private SdkServer server;
    private Application app;

    @Before
    public void setUp() {
        server = TestSupport.server();
        app = RuntimeEnvironment.getApplication();
        // A game activity left by another test would close the splash at once.
        SdkCore.getInstance().setGameActivity(null);
        // Granted up front so the splash goes straight to its checks. The permission test denies
        // them again.
        shadowOf(app).grantPermissions(PERMS);
    }

    @Test
    public void startsGameOncePluginsLoadAndRetriesAMissingOne() throws Exception {
        TestSupport.placePlugin(app, "com.valmelor.sdk.plugin.login");
        TestSupport.placePlugin(app, "com.valmelor.sdk.plugin.pay");
        KYSplashActivity splash = launch();
        // Only login and pay are placed, so loading stops at the missing centre plug-in. The
        // screen shows the retry prompt, a toast appears and the splash stays open.
        waitForText(splash, RETRY);
        assertEquals("资源加载失败", ShadowToast.getTextOfLatestToast());
        assertFalse(splash.isFinishing());

        TestSupport.placePlugin(app, "com.valmelor.sdk.plugin.center");
        // Once the missing file is placed, a tap on the screen retries and the game starts.
        tap(splash);
        assertGameStarted(splash);
    }

    @Test
    public void unreachableServerShowsFailureAndTapRetries() throws Exception {
        placePlugins();
        // The SDK is pointed at a port nothing listens on; the shared server keeps running.
        Bundle meta = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        Field api = HttpApi.class.getDeclaredField("sInstance");
        api.setAccessible(true);
        KYSplashActivity splash;
        try {
            meta.putString("KY_SERVER_URL", "http://127.0.0.1:1/");
            // Clearing HttpApi's cached instance makes the next request pick up the changed
            // KY_SERVER_URL.
            api.set(null, null);
            splash = launch();
            waitForText(splash, RETRY);
            assertFalse(splash.isFinishing());
            // The shared server received no version request during the failed attempt.
            assertNull(server.lastForm("index/updategame_v2"));
        } finally {
            // The URL and the cleared instance are restored even if an assertion fails, so the
            // retry and later tests use the real server.
            meta.putString("KY_SERVER_URL", server.getBaseUrl());
            api.set(null, null);
        }
        tap(splash);
        assertGameStarted(splash);
        assertNotNull(server.lastForm("index/updategame_v2"));
    }

    @Test
    public void newVersionDownloadsAndInstallsOrIsCancelled() throws Exception {
        // FileProvider keeps the roots of an earlier test's files dir.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Version 2 with a download URL and the last argument true, which the cancel case below
        // treats as a forced update.
        server.setVersion(2, "2.0", server.getBaseUrl() + "game-2.0.apk", true);
        KYSplashActivity splash = launch();
        click(dialog("版本更新"), DialogInterface.BUTTON_POSITIVE);
        // Robolectric's network is mobile, so the player is asked first.
        click(dialog("流量警告"), DialogInterface.BUTTON_POSITIVE);
        // Nothing served yet: the download fails and a tap downloads again.
        waitForText(splash, "下载失败，轻触屏幕重试。");
        // 300000 zero bytes with a 7 at the end, so comparing the installed file catches a
        // download that was cut short.
        byte[] apk = new byte[300000];
        apk[299999] = 7;
        server.setDownload("game-2.0.apk", apk);
        tap(splash);

        // The install intent opens the apk through the FileProvider path update/game_2.apk with
        // read permission granted. Reading it back must give exactly the served bytes.
        Intent install = waitForStart(splash);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.valmelor.sdk.KYGameSdk.FileProvider/update/game_2.apk",
                install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = app.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(apk, in.readAllBytes());
        }
        // After the install starts, the bar shows 100% next to the installing message.
        assertTrue(screen(splash).contains("[100%]|正在安装新版本..."));

        // Forced version, cancel: the game cannot start.
        splash = launch();
        click(dialog("版本更新"), DialogInterface.BUTTON_NEGATIVE);
        // Cancelling a forced update closes the splash without starting the game.
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Optional version, cancel: start-up carries on to the game.
        placePlugins();
        server.setVersion(2, "2.0", server.getBaseUrl() + "game-2.0.apk", false);
        splash = launch();
        click(dialog("版本更新"), DialogInterface.BUTTON_NEGATIVE);
        assertGameStarted(splash);
    }

    @Test
    public void versionWithoutUrlShowsErrorAndConfirmFinishes() throws Exception {
        server.setVersion(2, "2.0", null, true);
        KYSplashActivity splash = launch();
        click(dialog("版本更新"), DialogInterface.BUTTON_POSITIVE);
        click(dialog("流量警告"), DialogInterface.BUTTON_POSITIVE);
        AlertDialog error = dialog("错误提示");
        // The error dialog keeps the splash open until it is confirmed.
        assertFalse(splash.isFinishing());
        click(error, DialogInterface.BUTTON_POSITIVE);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deniedPermissionsLeadToSettingsAndStartOnReturn() throws Exception {
        shadowOf(app).denyPermissions(PERMS);
        placePlugins();
        // setup runs create, start and resume, during which the splash requests PERMS because they
        // are denied.
        ActivityController<KYSplashActivity> controller = Robolectric.buildActivity(KYSplashActivity.class).setup();
        KYSplashActivity splash = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertArrayEquals(PERMS, request.requestedPermissions);
        shadowOf(splash).getNextStartedActivity(); // the platform's permission request, if recorded
        // One denied permission out of the two is enough to bring up the permission dialog.
        splash.onRequestPermissionsResult(request.requestCode, PERMS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});

        AlertDialog perms = dialog("权限申请");
        // The message names the app by its label, Valmelor Game.
        assertTrue(shadowOf(perms).getMessage().toString().contains("Valmelor Game"));
        // No version request is made while permissions are missing.
        assertNull(server.lastForm("index/updategame_v2"));
        click(perms, DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.valmelor.sdk", settings.getData().toString());

        // Back from the settings page with the permissions now held: start-up runs.
        controller.pause().stop();
        shadowOf(app).grantPermissions(PERMS);
        // Coming back through restart, start and resume makes the splash check again, and this
        // time it starts the game.
        controller.restart().start().resume();
        assertGameStarted(splash);
    }

    private KYSplashActivity launch() {
        return Robolectric.buildActivity(KYSplashActivity.class).setup().get();
    }

    private void placePlugins() throws Exception {
        for (String name : new String[]{"login", "pay", "center"}) {
            TestSupport.placePlugin(app, "com.valmelor.sdk.plugin." + name);
        }
    }

    private void assertGameStarted(Activity splash) throws Exception {
        assertEquals(TestGameActivity.class.getName(), waitForStart(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    private static Intent waitForStart(Activity activity) throws Exception {
        // A one-element array lets the lambda hand back the intent it popped.
        Intent[] started = new Intent[1];
        TestSupport.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    private static AlertDialog dialog(String title) throws Exception {
        TestSupport.waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // Waits until the newest dialog is showing with this exact title, so an older dialog
            // is not mistaken for it.
            return d != null && d.isShowing() && title.equals(String.valueOf(shadowOf(d).getTitle()));
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Running the main looper lets the click's handlers, and anything they post, finish before
        // the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on the splash's content view. */
    private static void tap(Activity splash) {
        ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0).performClick();
    }

    private static void waitForText(Activity splash, String text) throws Exception {
        TestSupport.waitFor(() -> screen(splash).contains(text));
    }

    /** The visible texts and determinate bars ("[n%]") of the screen, in order, each followed by '|'. */
    private static String screen(Activity splash) {
        StringBuilder sb = new StringBuilder();
        collect(splash.findViewById(android.R.id.content), sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // A hidden view hides its whole subtree, so nothing under it is reported.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('|');
        } else if (view instanceof ProgressBar && !((ProgressBar) view).isIndeterminate()) {
            sb.append('[').append(((ProgressBar) view).getProgress()).append("%]|");
        } else if (view instanceof ViewGroup) {
            // Children are visited in order, so the string follows the layout's order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
