/*
 * Implements the application delegate with an onCreate that does nothing, so the context passed at
 * application creation is ignored.
 */
package com.valmelor.sdk.delegate.impl;

import android.content.Context;
import android.support.annotation.NonNull;

import com.valmelor.sdk.delegate.KYApplicationDelegate;

public class KYApplicationDelegateImpl implements KYApplicationDelegate {

    private static final String TAG = "KYApplicationDelegateIm";


    @Override
    public void onCreate(@NonNull Context context) {

    }
}
