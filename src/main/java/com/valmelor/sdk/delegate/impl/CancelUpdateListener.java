/*
 * Base click handler that finishes the splash delegate's mDelegator; the download and permission
 * cancel listeners reuse it unchanged.
 */
package com.valmelor.sdk.delegate.impl;

import android.content.DialogInterface;

/**
 * "取消" on the forced-update dialog: the game cannot start, so the splash finishes.
 */
class CancelUpdateListener implements DialogInterface.OnClickListener {

    final KYSplashDelegateImpl delegate;

    CancelUpdateListener(KYSplashDelegateImpl delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so any button wired to this listener finishes the
        // activity.
        delegate.mDelegator.finish();
    }
}
