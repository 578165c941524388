/*
 * Holds one eagerly built instance, with a single game delegate and plain fields for the app
 * context, the game activity and its class, the event receiver and the logged-in user.
 */
package com.valmelor.sdk.internal;

import android.app.Activity;
import android.content.Context;

import com.valmelor.sdk.KYSDKEventReceiver;
import com.valmelor.sdk.bean.UserInfo;
import com.valmelor.sdk.delegate.KYGameDelegate;
import com.valmelor.sdk.delegate.impl.KYGameDelegateImpl;

/**
 * The one place the SDK's state lives; KYGameSdk and KYInnerApi read and write it here.
 */
public final class SdkCore {

    private static final SdkCore INSTANCE = new SdkCore();

    /**
     * Created once with the singleton and never replaced, so every caller gets the same delegate.
     */
    private final KYGameDelegate gameDelegate = new KYGameDelegateImpl();
    /**
     * Each field from here on stays null until its setter runs; the getters do no checks.
     */
    private Context appContext;
    private Activity gameActivity;
    private Class<?> gameActivityClass;
    private KYSDKEventReceiver receiver;
    private UserInfo loggedUser;

    private SdkCore() {
    }

    public static SdkCore getInstance() {
        return INSTANCE;
    }

    public KYGameDelegate getGameDelegate() {
        return gameDelegate;
    }

    public Context getAppContext() {
        return appContext;
    }

    public void setAppContext(Context appContext) {
        this.appContext = appContext;
    }

    public Activity getGameActivity() {
        return gameActivity;
    }

    public void setGameActivity(Activity gameActivity) {
        this.gameActivity = gameActivity;
    }

    public Class<?> getGameActivityClass() {
        return gameActivityClass;
    }

    public void setGameActivityClass(Class<?> gameActivityClass) {
        this.gameActivityClass = gameActivityClass;
    }

    public KYSDKEventReceiver getReceiver() {
        return receiver;
    }

    public void setReceiver(KYSDKEventReceiver receiver) {
        this.receiver = receiver;
    }

    public UserInfo getLoggedUser() {
        return loggedUser;
    }

    public void setLoggedUser(UserInfo loggedUser) {
        this.loggedUser = loggedUser;
    }
}
