/*
 * Starts the update download through the delegate's presenter, giving it the delegate's activity
 * to store the APK under.
 */
package com.valmelor.sdk.delegate.impl;

import android.content.DialogInterface;

/**
 * "继续下载" on the no-Wi-Fi alert: downloads the new version over the mobile network.
 */
class ContinueDownloadListener implements DialogInterface.OnClickListener {

    /**
     * Package-visible so ForceUpdateListener can reach the delegate's activity for its network
     * check.
     */
    final KYSplashDelegateImpl delegate;

    ContinueDownloadListener(KYSplashDelegateImpl delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        delegate.mPresenter.downloadNewVersion(delegate.mDelegator);
    }
}
