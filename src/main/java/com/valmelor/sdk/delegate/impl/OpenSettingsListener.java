/*
 * Hands the permissions dialog's settings button to the delegate; SplashPresenter.onRestart then
 * resumes start-up once the player comes back with the permissions granted.
 */
package com.valmelor.sdk.delegate.impl;

import android.content.DialogInterface;

/**
 * "去设置" on the permissions dialog: opens the app's details page in the system settings.
 */
class OpenSettingsListener implements DialogInterface.OnClickListener {

    final KYSplashDelegateImpl delegate;

    OpenSettingsListener(KYSplashDelegateImpl delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        delegate.startAppSettings();
    }
}
