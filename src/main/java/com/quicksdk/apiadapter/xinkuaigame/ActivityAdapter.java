/*
 * Forwards Android activity lifecycle callbacks to KYGameSdk and logs each one under a shared tag.
 * onApplicationInit has to run first: it stores the application context that getResId uses and
 * builds logTag from the configured channel name. The other adapters copy logTag into their own
 * fields when they are created, so any adapter built before onApplicationInit keeps the empty tag.
 * onDestroy clears the stored context, and onStart only logs.
 */
package com.quicksdk.apiadapter.xinkuaigame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quicksdk.apiadapter.IActivityAdapter;
import com.quicksdk.utility.AppConfig;
import com.valmelor.sdk.KYGameSdk;

public class ActivityAdapter implements IActivityAdapter {

    /**
     * Set by onApplicationInit and cleared by onDestroy; getResId throws a NullPointerException
     * while it is null.
     */
    private static Context appContext;

    public static String logTag = "";

    /**
     * Looks up a resource id by name and type, such as a layout or string, in the app's own
     * package; Android returns 0 when no such resource exists.
     */
    public static int getResId(String resName, String defType) {
        return appContext.getResources().getIdentifier(resName, defType, appContext.getPackageName());
    }

    private static class AdapterHolder {
        static final ActivityAdapter INSTANCE = new ActivityAdapter();
    }

    public static ActivityAdapter getInstance() {
        return AdapterHolder.INSTANCE;
    }

    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        Log.i(logTag, "onActivityResult");
        KYGameSdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onApplicationInit(Context context) {
        appContext = context;
        // For a configured channel name "abc" the tag becomes "channel.abc".
        logTag = "channel." + AppConfig.getInstance().getConfigValue("quicksdk_channel_name");
        Log.i(logTag, "onApplicationInit");
    }

    @Override
    public void onCreate(Activity context) {
        Log.i(logTag, "onCreate");
        KYGameSdk.onCreate(context, null);
    }

    @Override
    public void onDestroy(Activity context) {
        Log.i(logTag, "onDestroy");
        // The stored context is dropped before the SDK is told, so getResId fails from here on
        // until onApplicationInit runs again.
        appContext = null;
        KYGameSdk.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.i(logTag, "onNewIntent");
        KYGameSdk.onNewIntent(intent);
    }

    @Override
    public void onPause(Activity context) {
        Log.i(logTag, "onPause");
        KYGameSdk.onPause();
    }

    @Override
    public void onRestart(Activity context) {
        Log.i(logTag, "onRestart");
        KYGameSdk.onReStart();
    }

    @Override
    public void onResume(Activity context) {
        Log.i(logTag, "onResume");
        KYGameSdk.onResume();
    }

    @Override
    public void onStart(Activity context) {
        // Not forwarded; KYGameSdk receives no start event.
        Log.i(logTag, "onStart");
    }

    @Override
    public void onStop(Activity context) {
        Log.i(logTag, "onStop");
        KYGameSdk.onStop();
    }

}
