/*
 * Chooses between downloading at once and warning first, going by the type of the active network.
 */
package com.valmelor.sdk.delegate.impl;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * "更新" on the forced-update dialog: downloads at once on Wi-Fi, else asks first.
 */
class ForceUpdateListener extends ContinueDownloadListener {

    ForceUpdateListener(KYSplashDelegateImpl delegate) {
        super(delegate);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ConnectivityManager cm = (ConnectivityManager) delegate.mDelegator.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network counts as not Wi-Fi, so a disconnected device also gets the no-Wi-Fi
        // alert rather than a download.
        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
            super.onClick(dialog, which);
        } else {
            delegate.showNoWifiAlert();
        }
    }
}
