/*
 * Launcher activity that hands each of its lifecycle, result, permission and back calls to a
 * KYSplashDelegateImpl created in onCreate.
 */
package com.valmelor.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valmelor.sdk.delegate.KYSplashDelegate;
import com.valmelor.sdk.delegate.impl.KYSplashDelegateImpl;

/**
 * The launcher: the SDK's splash screen, whose work is done by KYSplashDelegateImpl.
 */
public class KYSplashActivity extends Activity {

    private KYSplashDelegate mDelegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate and before any other callback can run, since every other
        // override calls mDelegate without a null check.
        mDelegate = new KYSplashDelegateImpl();
        mDelegate.onCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDelegate.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mDelegate.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mDelegate.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mDelegate.onRestart();
    }

    @Override
    protected void onDestroy() {
        // The delegate runs before super.onDestroy, the reverse of the other overrides, which call
        // super first.
        mDelegate.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mDelegate.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mDelegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results so the delegate can act on the grant or refusal of what it
        // asked for.
        mDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // No super: the delegate decides, and back does nothing until an install has started.
        mDelegate.onBackPressed();
    }
}
