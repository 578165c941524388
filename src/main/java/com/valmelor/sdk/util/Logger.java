/*
 * Gates the platform log behind one process-wide switch that starts off. Each level method checks
 * the flag, then forwards tag and message to android.util.Log unchanged.
 */
package com.valmelor.sdk.util;

import android.util.Log;

/**
 * The SDK's log, silent until KYGameSdk.setLogEnabled(true).
 */
public final class Logger {

    private static boolean sEnabled;

    private Logger() {
    }

    public static void setLogEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static void d(String tag, String msg) {
        if (sEnabled) Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (sEnabled) Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (sEnabled) Log.e(tag, msg);
    }
}
