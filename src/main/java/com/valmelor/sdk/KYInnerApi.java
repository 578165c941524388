/*
 * Singleton that the plug-in screens use to read the game's settings and to report their outcome.
 * Every getter and callback reads SdkCore at call time, so it reflects the latest init,
 * registration and game activity. Each callback is dropped when no receiver has been registered.
 */
package com.valmelor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valmelor.sdk.bean.UserInfo;
import com.valmelor.sdk.internal.SdkCore;
import com.valmelor.sdk.internal.stats.KYSDKStatsDispatcher;
import com.valmelor.sdk.util.MetaUtils;

/**
 * The SDK as its plug-in screens see it: the game's settings, and the calls through which a screen
 * hands its result to the game's receiver.
 */
public final class KYInnerApi {

    private static final KYInnerApi INSTANCE = new KYInnerApi();

    private KYInnerApi() {
    }

    public static KYInnerApi getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the game activity given to KYGameSdk.init.
     */
    public static void startGameActivity(Activity activity) {
        // Needs KYGameSdk.init to have stored the class; the new activity is started from the
        // activity given.
        activity.startActivity(new Intent(activity, SdkCore.getInstance().getGameActivityClass()));
    }

    public Context appContext() {
        return SdkCore.getInstance().getAppContext();
    }

    public Activity getGameActivity() {
        return SdkCore.getInstance().getGameActivity();
    }

    public int appId() {
        // Read through MetaUtils from the application context, under the key named, on every call.
        return MetaUtils.getInt(appContext(), "KY_APP_ID");
    }

    public String appKey() {
        return MetaUtils.getString(appContext(), "KY_APP_KEY");
    }

    public int releaseId() {
        return MetaUtils.getInt(appContext(), "KY_RELEASE_ID");
    }

    public String releaseKey() {
        return MetaUtils.getString(appContext(), "KY_RELEASE_KEY");
    }

    private KYSDKEventReceiver receiver() {
        return SdkCore.getInstance().getReceiver();
    }

    public void onLoginSuccess(UserInfo user) {
        // The user is stored and the stats dispatcher told before the receiver runs, so the
        // receiver already sees isLogged true.
        SdkCore.getInstance().setLoggedUser(user);
        KYSDKStatsDispatcher.get().onLogged();
        if (receiver() != null) {
            receiver().onLoginSuccess(user);
        }
    }

    public void onLoginFailure() {
        if (receiver() != null) {
            receiver().onLoginFailure();
        }
    }

    public void onPaySuccess() {
        if (receiver() != null) {
            receiver().onPaySuccess();
        }
    }

    public void onPayFailure(int code, String msg) {
        if (receiver() != null) {
            receiver().onPayFailure(code, msg);
        }
    }

    public void onExitGame() {
        if (receiver() != null) {
            receiver().onExitGame();
        }
    }
}
