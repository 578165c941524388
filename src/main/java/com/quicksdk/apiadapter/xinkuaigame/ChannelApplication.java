/*
 * An Application subclass that starts the channel SDK. It passes the base context to KYGameSdk as
 * soon as one is attached. In onCreate it loads the configured main activity class by name and
 * initialises the SDK with that class.
 */
package com.quicksdk.apiadapter.xinkuaigame;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.quicksdk.utility.AppConfig;
import com.valmelor.sdk.KYGameSdk;

/**
 * 渠道sdk 所需要实现的application
 */
public class ChannelApplication extends Application {
    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        KYGameSdk.attachBaseContext(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Class<?> mainActivity = null;//sdk 初始化需要当前游戏主activity 对象,请设置
        String mainActivityClazz = AppConfig.getInstance().getConfigValue("main_activity");
        String logFlag = "channel." + AppConfig.getInstance().getConfigValue("quicksdk_channel_name");
        Log.d(logFlag, "main_activity=======" + mainActivityClazz);
        try {
            mainActivity = Class.forName(mainActivityClazz);
        } catch (ClassNotFoundException e) {
            //ignore
        }
        // The ClassNotFoundException is swallowed above, so a missing or misspelled main_activity
        // ends up here and stops app startup with a RuntimeException.
        if (mainActivity == null) {
            Log.e(logFlag,"main_activity class not exist");
            throw new RuntimeException("main_activity class not exist,please check it");
        }
        KYGameSdk.init(this,mainActivity);
    }
}
