/*
 * Finishes the stored game activity when one is set, then ends the process with exit status 0.
 */
package com.valmelor.sdk.internal.login;

import android.app.Activity;

import com.valmelor.sdk.KYInnerApi;

/**
 * Ends the app after the server refused its channel: the game activity finishes and the process
 * exits.
 */
final class IllegalChannelRunnable implements Runnable {

    @Override
    public void run() {
        Activity gameActivity = KYInnerApi.getInstance().getGameActivity();
        if (gameActivity != null) {
            gameActivity.finish();
        }
        // Runs even when no game activity is set, so the process always ends.
        System.exit(0);
    }
}
