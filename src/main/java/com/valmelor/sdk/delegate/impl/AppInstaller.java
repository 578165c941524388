/*
 * Starts the system package installer for a downloaded APK file through an ACTION_VIEW intent.
 * Callers go through install, which hands the work to the single strategy held in STRATEGY. Each
 * strategy returns true only once the installer activity has been started. The strategies differ
 * in how they build the file URI: a FileProvider URI under a package-derived authority, or a URI
 * from KYUtils.getFileUriCompat. One strategy first checks whether the app may request package
 * installs.
 */
package com.valmelor.sdk.delegate.impl;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.valmelor.sdk.util.KYUtils;
import com.valmelor.sdk.util.Logger;

import java.io.File;

class AppInstaller {

    private static final String TAG = "AppInstaller";
    private static final InstallStrategy STRATEGY = new CompatInstaller();
    private static final int REQUEST_CODE = 222;
    private static final String MIME_TYPE = "application/vnd.android.package-archive";

    static boolean install(@NonNull Activity act, @NonNull File file) {
        return STRATEGY.install(act, file);
    }

    private static String getFileProviderAuthority(Context context) {
        // The authority is the app's package name plus a fixed suffix, so it must match the
        // FileProvider authority declared for the app. getUriForFile throws when it does not, and
        // the strategies catch that and report false.
        return context.getPackageName() + ".KYGameSdk.FileProvider";
    }

    interface InstallStrategy {
        boolean install(@NonNull Activity act, @NonNull File file);
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static class UnknownSourcesInstaller implements InstallStrategy {

        @Override
        public boolean install(@NonNull Activity act, @NonNull File file) {
            Logger.d(TAG, "installApp: " + file.getAbsolutePath());
            // When the app may not yet install packages, this opens the settings page for allowing
            // unknown sources for this application. It then returns false, since no install was
            // started.
            if (act.getPackageManager().canRequestPackageInstalls()) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(
                            FileProvider.getUriForFile(act, getFileProviderAuthority(act), file),
                            MIME_TYPE);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Grants the installer read access to the content URI; without it the
                    // installer cannot open the file behind a FileProvider URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    act.startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.e("KYGameSdk", "请添加res/xml/valmelor_sdk_file_provider.xml文件到当前工程");
                    return false;
                }
                return true;
            } else {
                Intent packageIntent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + KYUtils.getApplicationId(act)));
                act.startActivityForResult(packageIntent, REQUEST_CODE);
            }
            return false;
        }

    }

    @TargetApi(Build.VERSION_CODES.M)
    private static class FileProviderInstaller implements InstallStrategy {

        @Override
        public boolean install(@NonNull Activity act, @NonNull File file) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(
                        FileProvider.getUriForFile(act, getFileProviderAuthority(act), file),
                        MIME_TYPE);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                act.startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e("KYGameSdk", "请添加res/xml/valmelor_sdk_file_provider.xml文件到当前工程");
                return false;
            }
            return true;
        }

    }

    private static class CompatInstaller implements InstallStrategy {

        @Override
        public boolean install(@NonNull Activity act, @NonNull File file) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Unlike the other strategies, the URI choice is left to KYUtils.getFileUriCompat,
                // and no FileProvider setup hint is logged on failure.
                intent.setDataAndType(KYUtils.getFileUriCompat(act, file), MIME_TYPE);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                act.startActivity(intent);
            } catch (Exception exception) {
                exception.printStackTrace();
                return false;
            }
            return true;
        }

    }

}
