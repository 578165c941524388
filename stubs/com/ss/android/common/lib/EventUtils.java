// Stand-in for the ad-tracking analytics event reporter (not served by any registry): only the members the
// SDK calls. It logs what it is given and keeps it in EVENTS so a run can show and check it.
package com.ss.android.common.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class EventUtils {
    private static final String TAG = "EventUtils";

    /** Lines like "register:mobile:true", "purchase:600", oldest first. */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    private EventUtils() {
    }

    public static void setRegister(String method, boolean success) {
        record("register:" + method + ":" + success);
    }

    /** Recorded as "purchase:AMOUNT" when success is true, "purchase-failed:AMOUNT" otherwise. */
    public static void setPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                   String paymentChannel, String currency, boolean success, int currencyAmount) {
        Log.i(TAG, "purchase details: type=" + contentType + ", name=" + contentName + ", id=" + contentId
                + ", number=" + contentNumber + ", channel=" + paymentChannel + ", currency=" + currency);
        record((success ? "purchase:" : "purchase-failed:") + currencyAmount);
    }

    private static void record(String line) {
        EVENTS.add(line);
        Log.i(TAG, line);
    }
}
