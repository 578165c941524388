// Stand-in for the ad-tracking analytics agent (not served by any registry): only the members the SDK calls.
// It logs what it is given and keeps it in EVENTS so a run can show and check it.
package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TeaAgent {
    private static final String TAG = "TeaAgent";

    /** Lines like "init:APPNAME:AID:CHANNEL", "resume:GameActivity", "pause:GameActivity", oldest first. */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());
    /** The config of the last init, null before init. */
    public static volatile TeaConfig config;

    private TeaAgent() {
    }

    public static void init(TeaConfig teaConfig) {
        config = teaConfig;
        record("init:" + teaConfig.getAppName() + ":" + teaConfig.getAid() + ":" + teaConfig.getChannel());
    }

    public static void onResume(Context context) {
        record("resume:" + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        record("pause:" + context.getClass().getSimpleName());
    }

    /** Forgets init and events (statics outlive a test). */
    public static void reset() {
        EVENTS.clear();
        config = null;
    }

    private static void record(String line) {
        EVENTS.add(line);
        Log.i(TAG, line);
    }
}
