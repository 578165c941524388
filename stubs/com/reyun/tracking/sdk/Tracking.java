// Stand-in for the ad-tracking analytics client (not served by any registry): only the members the SDK
// calls. It logs what it is given and keeps it in EVENTS so a run can show and check it.
package com.reyun.tracking.sdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class Tracking {
    private static final String TAG = "Tracking";

    /** Lines like "init:KEY:CHANNEL", "register:ACCOUNT", "payment:600:alipay:CNY", oldest first. */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());
    public static volatile String appKey;
    public static volatile String channelId;
    private static volatile String deviceId;

    private Tracking() {
    }

    public static void initWithKeyAndChannelId(Context context, String key, String channel) {
        appKey = key;
        channelId = channel;
        deviceId = key + "-" + UUID.randomUUID();
        record("init:" + key + ":" + channel);
    }

    /** The id made at init, null before init. */
    public static String getDeviceId() {
        return deviceId;
    }

    public static void setRegisterWithAccountID(String accountId) {
        record("register:" + accountId);
    }

    public static void setPayment(String transactionId, String paymentType, String currency, int amountFen) {
        Log.i(TAG, "payment transaction " + transactionId);
        record("payment:" + amountFen + ":" + paymentType + ":" + currency);
    }

    /** Forgets init and events (statics outlive a test). */
    public static void reset() {
        EVENTS.clear();
        appKey = null;
        channelId = null;
        deviceId = null;
    }

    private static void record(String line) {
        EVENTS.add(line);
        Log.i(TAG, line);
    }
}
