/*
 * Same click as CancelUpdateListener: the delegate's mDelegator activity finishes.
 */
package com.valmelor.sdk.delegate.impl;

/**
 * "取消" on the permissions dialog: the splash finishes.
 */
class CancelPermsListener extends CancelUpdateListener {

    CancelPermsListener(KYSplashDelegateImpl delegate) {
        super(delegate);
    }
}
