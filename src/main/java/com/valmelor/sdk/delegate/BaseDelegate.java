/*
 * The lifecycle calls an activity forwards to its delegate; onCreate hands over the activity
 * before the rest.
 */
package com.valmelor.sdk.delegate;

import android.app.Activity;
import android.content.Intent;

/**
 * The activity calls a delegate is handed by the activity it works for.
 */
public interface BaseDelegate {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * KYSplashActivity calls this instead of super, and KYGameSdk.onExit calls it to start the
     * exit.
     */
    void onBackPressed();

    void onCreate(Activity activity);

    void onDestroy();

    void onNewIntent(Intent intent);

    void onPause();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onRestart();

    void onResume();

    void onStop();
}
