/*
 * Pairs a splash view with the presenter that drives it: the view only displays states, while the
 * presenter decides the order of the checks and calls the view as each one ends. The presenter's
 * downloadNewVersion and skipVersion are the two answers to showNewVersion.
 */
package com.valmelor.sdk.delegate.impl;

import android.app.Activity;

import com.valmelor.sdk.bean.Version;

import java.io.File;

/**
 * Splash start-up between the screen (DownloadView) and its logic (DownloadPresenter): update
 * check, APK download and plug-in loading.
 */
public interface DownloadContract {

    interface DownloadView {

        void showConnectFailed();

        void showDownloadUrlIsNull();

        void showInitCompleted();

        void showLoadPluginFailed();

        void showNewVersion(Version version);

        void showNotConnectedAlert();

        void showPluginLoadProgress(String progress);

        /**
         * SplashPresenter posts these download events through its main handler, so they arrive on
         * the main thread.
         */
        void onDownloadStart();

        /**
         * @param progress downloaded fraction, 0..1.
         */
        void onDownloadProgress(float progress);

        void onDownloadCompleted(File file);

        void onDownloadError();
    }

    /**
     * In SplashPresenter, initialize must run before downloadNewVersion can find a version, and
     * detach drops the view and cancels the requests in flight.
     */
    interface DownloadPresenter {

        void initialize(Activity activity);

        void downloadNewVersion(Activity activity);

        /**
         * The player refused the optional version: start-up carries on to the plug-ins and the game.
         */
        void skipVersion(Activity activity, Version version);

        void onRestart(Activity activity);

        void onStop();

        void detach();
    }
}
