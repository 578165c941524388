/*
 * Inherits ForceUpdateListener unchanged, so an optional update also checks for Wi-Fi before
 * downloading.
 */
package com.valmelor.sdk.delegate.impl;

/**
 * "更新" on the optional-update dialog: the same as for a forced update.
 */
class OptionalUpdateListener extends ForceUpdateListener {

    OptionalUpdateListener(KYSplashDelegateImpl delegate) {
        super(delegate);
    }
}
