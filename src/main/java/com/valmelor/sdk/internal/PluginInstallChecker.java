/*
 * Each public method names one plug-in package and shares loadPlugin, which checks for the APK
 * file and hands it to VirtualAPK's PluginManager; callers see only true or false.
 */
package com.valmelor.sdk.internal;

import android.content.Context;

import com.didi.virtualapk.PluginManager;
import com.valmelor.sdk.util.Logger;

import java.io.File;

/**
 * Loads the plug-in screens, each a separate APK kept at files/plugins/<package>.apk.
 */
public final class PluginInstallChecker {

    private static final String TAG = "PluginInstallChecker";

    private PluginInstallChecker() {
    }

    public static boolean loadLoginPlugin(Context context) {
        return loadPlugin(context, "com.valmelor.sdk.plugin.login");
    }

    public static boolean loadPayPlugin(Context context) {
        return loadPlugin(context, "com.valmelor.sdk.plugin.pay");
    }

    public static boolean loadCenterPlugin(Context context) {
        return loadPlugin(context, "com.valmelor.sdk.plugin.center");
    }

    private static boolean loadPlugin(Context context, String packageName) {
        // For the pay plug-in this is plugins/com.valmelor.sdk.plugin.pay.apk under the context's
        // private files directory.
        File file = new File(context.getFilesDir(), "plugins/" + packageName + ".apk");
        if (!file.exists()) {
            Logger.e(TAG, "loadPlugin: 插件不存在 " + file);
            return false;
        }
        // Any exception from PluginManager is logged and turned into false, so one broken APK does
        // not throw into the caller.
        try {
            PluginManager.getInstance(context).loadPlugin(file);
            return true;
        } catch (Exception e) {
            Logger.e(TAG, "loadPlugin: 插件加载失败 " + packageName + ", " + e);
            return false;
        }
    }
}
