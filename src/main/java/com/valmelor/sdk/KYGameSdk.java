/*
 * Static front door that forwards the game's lifecycle and requests to the game delegate held by
 * SdkCore, and keeps the shared state there: app context, game activity class, current game
 * activity, receiver and logged user. init must run before any activity call, since it stores the
 * game activity class and starts the application delegate and the stats dispatcher. onCreate then
 * records the activity that onResume and onPause hand to the stats dispatcher and that onDestroy
 * clears.
 */
package com.valmelor.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valmelor.sdk.bean.PayRequest;
import com.valmelor.sdk.bean.RoleInfo;
import com.valmelor.sdk.bean.UserInfo;
import com.valmelor.sdk.delegate.KYGameDelegate;
import com.valmelor.sdk.delegate.impl.KYApplicationDelegateImpl;
import com.valmelor.sdk.internal.SdkCore;
import com.valmelor.sdk.internal.stats.DurationStats;
import com.valmelor.sdk.internal.stats.KYSDKStatsDispatcher;
import com.valmelor.sdk.util.Logger;

/**
 * The game's entry to the SDK: the application and game activity hand it their calls, and the
 * game asks it to log in, pay and report its role.
 */
public final class KYGameSdk {

    private KYGameSdk() {
    }

    /**
     * Looked up on every call, so each method uses whatever delegate SdkCore holds at that moment.
     */
    private static KYGameDelegate delegate() {
        return SdkCore.getInstance().getGameDelegate();
    }

    public static void attachBaseContext(Context context) {
        SdkCore.getInstance().setAppContext(context);
    }

    /**
     * @param gameActivity the game's main activity, started when the splash screen is done
     */
    public static void init(Application application, Class<?> gameActivity) {
        // The context is stored before KYApplicationDelegateImpl.onCreate and the stats init run,
        // so both can already reach it through SdkCore.
        SdkCore.getInstance().setAppContext(application);
        SdkCore.getInstance().setGameActivityClass(gameActivity);
        new KYApplicationDelegateImpl().onCreate(application);
        KYSDKStatsDispatcher.get().init(application);
        KYSDKStatsDispatcher.get().onAppStart();
    }

    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        SdkCore.getInstance().setGameActivity(activity);
        delegate().onCreate(activity);
    }

    public static void onResume() {
        // onResume calls markResumeTime and onPause calls reportDuration, each before the stats
        // dispatcher and the delegate are told.
        DurationStats.markResumeTime();
        KYSDKStatsDispatcher.get().onGameResume(SdkCore.getInstance().getGameActivity());
        delegate().onResume();
    }

    public static void onPause() {
        DurationStats.reportDuration();
        KYSDKStatsDispatcher.get().onGamePause(SdkCore.getInstance().getGameActivity());
        delegate().onPause();
    }

    public static void onStop() {
        delegate().onStop();
    }

    public static void onReStart() {
        delegate().onRestart();
    }

    public static void onDestroy() {
        delegate().onDestroy();
        // Cleared after the delegate's onDestroy, so the delegate can still reach the activity
        // during it.
        SdkCore.getInstance().setGameActivity(null);
    }

    public static void onNewIntent(Intent intent) {
        delegate().onNewIntent(intent);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        delegate().onActivityResult(requestCode, resultCode, data);
    }

    public static void setLogEnabled(boolean enabled) {
        Logger.setLogEnabled(enabled);
    }

    public static void registerSDKEventReceiver(KYSDKEventReceiver receiver) {
        SdkCore.getInstance().setReceiver(receiver);
    }

    public static void login() {
        delegate().requestLogin();
    }

    public static void logout() {
        // The user is cleared first, so isLogged already returns false inside the delegate's
        // onLogout and the receiver's onLogout; with no receiver registered, only the first two
        // steps run.
        SdkCore.getInstance().setLoggedUser(null);
        delegate().onLogout();
        KYSDKEventReceiver receiver = SdkCore.getInstance().getReceiver();
        if (receiver != null) {
            receiver.onLogout();
        }
    }

    public static void pay(PayRequest request) {
        delegate().requestPay(request);
    }

    public static void reportRoleInfo(RoleInfo roleInfo) {
        delegate().reportRoleInfo(roleInfo);
    }

    /**
     * Opens the exit screen, or finishes the game activity when it can't be had.
     */
    public static void onExit() {
        delegate().onBackPressed();
    }

    public static boolean isLogged() {
        // True from KYInnerApi.onLoginSuccess until logout sets the user to null.
        return SdkCore.getInstance().getLoggedUser() != null;
    }

    public static UserInfo loggedUser() {
        return SdkCore.getInstance().getLoggedUser();
    }
}
