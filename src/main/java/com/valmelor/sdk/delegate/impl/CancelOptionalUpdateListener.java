/*
 * Dialog click handler holding the splash delegate and the Version on offer.
 */
package com.valmelor.sdk.delegate.impl;

import android.content.DialogInterface;

import com.valmelor.sdk.bean.Version;

/**
 * "取消" on the optional-update dialog: start-up carries on without the update.
 */
class CancelOptionalUpdateListener implements DialogInterface.OnClickListener {

    final KYSplashDelegateImpl delegate;
    final Version version;

    CancelOptionalUpdateListener(KYSplashDelegateImpl delegate, Version version) {
        this.delegate = delegate;
        this.version = version;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Reads mPresenter and mDelegator at click time and hands the skipped version to
        // skipVersion; which button was clicked is ignored.
        delegate.mPresenter.skipVersion(delegate.mDelegator, version);
    }
}
