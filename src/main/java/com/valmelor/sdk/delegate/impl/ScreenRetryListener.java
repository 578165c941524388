/*
 * Forwards a tap on the splash root to the delegate; SplashViewHolder attaches it to the root view
 * that getContentView builds.
 */
package com.valmelor.sdk.delegate.impl;

import android.view.View;

/**
 * A tap anywhere on the splash screen retries what failed.
 */
class ScreenRetryListener implements View.OnClickListener {

    final KYSplashDelegateImpl delegate;

    ScreenRetryListener(KYSplashDelegateImpl delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClick(View v) {
        delegate.handleScreenClick();
    }
}
