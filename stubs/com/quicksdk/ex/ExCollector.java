// Stand-in for the aggregation host framework's error collector (not served by any registry): only the
// member the adapters call. It logs the error with the step it happened in.
package com.quicksdk.ex;

import android.util.Log;

public final class ExCollector {
    private static final String TAG = "ExCollector";

    private ExCollector() {
    }

    public static void reportError(Throwable error, ExNode node) {
        Log.e(TAG, "error at " + node + ": " + Log.getStackTraceString(error));
    }
}
