/*
 * Adds nothing to CancelUpdateListener, so confirming the missing-URL error ends the splash the
 * same way cancelling an update does.
 */
package com.valmelor.sdk.delegate.impl;

/**
 * "确定" on the missing-download-URL error: the splash finishes.
 */
class ConfirmListener extends CancelUpdateListener {

    ConfirmListener(KYSplashDelegateImpl delegate) {
        super(delegate);
    }
}
