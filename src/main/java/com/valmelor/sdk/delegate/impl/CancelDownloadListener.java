/*
 * Inherits CancelUpdateListener's click, which finishes the delegate's mDelegator activity.
 */
package com.valmelor.sdk.delegate.impl;

/**
 * "取消" on the no-Wi-Fi alert: the update is needed, so the splash finishes.
 */
class CancelDownloadListener extends CancelUpdateListener {

    CancelDownloadListener(KYSplashDelegateImpl delegate) {
        super(delegate);
    }
}
