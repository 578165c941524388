/*
 * Drives the splash screen shown before the game. It first checks the storage and phone-state
 * permissions, then hands start-up to a SplashPresenter and reacts to the presenter's view
 * callbacks for loading progress, failures, new versions and APK downloads. SplashViewHolder owns
 * the on-screen widgets, Alerter dialogs carry the user's choices, and listener objects given this
 * instance call back into its package-private methods. The flags mConnectFailed and
 * mDownloadFailed record which step a screen tap should retry, and mInstalling decides whether the
 * back key does anything. On success the game activity is started and the splash activity
 * finishes.
 */
package com.valmelor.sdk.delegate.impl;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valmelor.sdk.KYInnerApi;
import com.valmelor.sdk.bean.Version;
import com.valmelor.sdk.delegate.KYSplashDelegate;
import com.valmelor.sdk.internal.SdkCore;
import com.valmelor.sdk.util.KYUtils;
import com.valmelor.sdk.util.Logger;
import com.valmelor.sdk.widget.Alerter;

import java.io.File;

public class KYSplashDelegateImpl implements KYSplashDelegate, DownloadContract.DownloadView {

    private static final String TAG = "KYSplashDelegtor";
    /**
     * This request code ties onRequestPermissionsResult back to the request made in
     * requestPermissions.
     */
    private static final int RC_PERM = 233;
    static final String[] PERMS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };
    /**
     * The activity this delegate drives; it is set in onCreate and used for dialogs, toasts and
     * starting other activities.
     */
    Activity mDelegator;
    DownloadContract.DownloadPresenter mPresenter;
    private SplashViewHolder mViewHolder;
    private boolean mConnectFailed = false;
    private boolean mDownloadFailed = false;
    private boolean mInstalling = false;
    private RelativeLayout mContentView;

    public KYSplashDelegateImpl() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onBackPressed() {
        // Back is ignored except while a new version is being installed, when it finishes the
        // activity and ends the whole process.
        if (mInstalling) {
            mDelegator.finish();
            System.exit(0);
        }
    }

    @Override
    public void onCreate(Activity delegator) {
        // A running game activity means the splash is not needed, so this activity finishes
        // without setting any state, leaving the fields null.
        if (SdkCore.getInstance().getGameActivity() != null) {
            Logger.d(TAG, "onCreate: 游戏界面存在，不加载闪屏。");
            delegator.finish();
            return;
        }
        mDelegator = delegator;
        mViewHolder = new SplashViewHolder(delegator);
        mViewHolder.setOnScreenClickListener(new ScreenRetryListener(this));
        mContentView = mViewHolder.getContentView();
        delegator.setContentView(mContentView);
        mViewHolder.bindView(mContentView);
        mViewHolder.showLoadingProgress();
        mPresenter = new SplashPresenter(this);
        // The presenter is initialized only once every permission in PERMS is held; otherwise the
        // result arrives later in onRequestPermissionsResult.
        if (KYUtils.hasPermissions(mDelegator, PERMS)) {
            doPermsGranted();
        } else {
            requestPermissions();
        }
    }

    private void doPermsGranted() {
        mPresenter.initialize(mDelegator);
    }

    @Override
    public void onDestroy() {
        if (mViewHolder != null) {
            mViewHolder.release();
        }
        // The fields are cleared so that presenter callbacks arriving after destruction hit the
        // null checks in the view methods instead of released views.
        mViewHolder = null;
        if (mPresenter != null) {
            mPresenter.detach();
        }
        mPresenter = null;
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onPause() {
        if (mViewHolder != null) {
            mViewHolder.onPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == RC_PERM) {
            boolean result = true;
            // A single denial rejects the whole request; for example, results {GRANTED, DENIED}
            // give false. An empty results array leaves result true and proceeds as granted.
            for (int ret : grantResults) {
                if (ret == PackageManager.PERMISSION_DENIED) {
                    result = false;
                }
            }
            if (result) {
                Logger.d(TAG, "onRequestPermissionsResult: 权限与允许");
                doPermsGranted();
            } else {
                Logger.d(TAG, "onRequestPermissionsResult: 权限被拒绝");
                Toast.makeText(mDelegator, "权限被拒绝！", Toast.LENGTH_SHORT).show();
                showPermsDeniedDialog();
            }
        }
    }

    @Override
    public void onRestart() {

        if (mPresenter != null) {
            mPresenter.onRestart(mDelegator);
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

        if (mPresenter != null) {
            mPresenter.onStop();
        }
    }

    @Override
    public void showConnectFailed() {

        // Marks the connection step for retry on the next screen tap in handleScreenClick.
        mConnectFailed = true;
        if (mViewHolder != null) {
            mViewHolder.hideLoadingProgress();
            mViewHolder.setLoadingText("资源加载失败，轻触屏幕重试。");
        }
    }

    @Override
    public void showDownloadUrlIsNull() {

        if (mViewHolder != null) {
            mViewHolder.hideLoadingProgress();
        }
        if (mDelegator != null) {
            Alerter.Builder builder = new Alerter.Builder(mDelegator);
            builder
                    .setTitle("错误提示")
                    .setMessage("连联系商务填写游戏信息")
                    .setCancelable(false)
                    .setPositiveButton("确定", new ConfirmListener(this))
                    .show();
        }
    }

    @Override
    public void showInitCompleted() {

        if (mViewHolder != null) {
            mViewHolder.setLoadingText("资源模块加载完成");
        }
        if (mDelegator != null) {
            // Starts the game from the splash activity and then finishes it, so the splash leaves
            // the back stack.
            KYInnerApi.startGameActivity(mDelegator);
            mDelegator.finish();
        }
    }

    @Override
    public void showLoadPluginFailed() {

        Toast.makeText(mDelegator, "资源加载失败", Toast.LENGTH_SHORT).show();
        mConnectFailed = true;
        if (mViewHolder != null) {
            mViewHolder.hideLoadingProgress();
            mViewHolder.setLoadingText("资源加载失败，轻触屏幕重试。");
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void showNewVersion(Version version) {

        if (mViewHolder != null) {
            mViewHolder.hideLoadingProgress();
        }
        if (mDelegator != null) {
            // A forced update offers update or cancel, with a message that cancelling blocks the
            // game. An optional update also hands the version to its cancel listener.
            if (version.isForceUpdate()) {
                Alerter.Builder builder = new Alerter.Builder(mDelegator);
                builder
                        .setTitle("版本更新")
                        .setMessage("游戏有更新，若取消更新将无法进入游戏。")
                        .setCancelable(false)
                        .setPositiveButton("更新", new ForceUpdateListener(this))
                        .setNegativeButton("取消", new CancelUpdateListener(this))
                        .show();
            } else {
                Alerter.Builder builder = new Alerter.Builder(mDelegator);
                builder
                        .setTitle("版本更新")
                        .setMessage("游戏有更新，是否需要更新？")
                        .setCancelable(false)
                        .setPositiveButton("更新", new OptionalUpdateListener(this))
                        .setNegativeButton("取消", new CancelOptionalUpdateListener(this, version))
                        .show();
            }
        }
    }

    @Override
    public void showNotConnectedAlert() {
        mConnectFailed = true;
        if (mViewHolder != null) {
            mViewHolder.hideLoadingProgress();
            mViewHolder.setLoadingText("资源加载失败，轻触屏幕重试（无网络连接）");
        }
    }

    @Override
    public void showPluginLoadProgress(String progress) {
        if (mViewHolder != null) {
            mViewHolder.setLoadingText(progress);
        }
    }

    @Override
    public void onDownloadStart() {
        if (mViewHolder != null) {
            mViewHolder.showDownloadProgress();
        }
    }

    @Override
    public void onDownloadProgress(float progress) {
        if (mViewHolder != null) {
            // Progress arrives as a fraction and is shown as a whole percent, truncated by the
            // cast: 0.457 becomes 45.
            mViewHolder.setDownloadProgress((int) (progress * 100));
        }
    }

    @Override
    public void onDownloadCompleted(File file) {
        if (mDelegator != null) {
            // mInstalling is set only when the installer activity actually started, so a failed
            // install leaves the back key inert and the download text unchanged.
            if (AppInstaller.install(mDelegator, file)) {
                mInstalling = true;
                if (mViewHolder != null) {
                    mViewHolder.setDownloadText("正在安装新版本...");
                }
            }
        }
    }

    @Override
    public void onDownloadError() {
        // Records that a tap should restart the download rather than the connection step.
        mDownloadFailed = true;
        if (mViewHolder != null) {
            mViewHolder.setDownloadText("下载失败，轻触屏幕重试。");
        }
    }

    /**
     * This method is package-private and final so listeners in this package can open the
     * mobile-data warning.
     */
    final void showNoWifiAlert() {
        if (mDelegator != null) {
            Alerter.Builder builder = new Alerter.Builder(mDelegator);
            builder
                    .setTitle("流量警告")
                    .setMessage("WIFI未连接，是否使用移动网络下载？")
                    .setCancelable(false)
                    .setPositiveButton("继续下载", new ContinueDownloadListener(this))
                    .setNegativeButton("取消", new CancelDownloadListener(this))
                    .show();
        }
    }

    final void handleScreenClick() {

        // A failed connection is retried before a failed download. Each flag is cleared before its
        // retry so one tap starts only one attempt, and a tap with neither flag set does nothing.
        if (mConnectFailed) {
            mConnectFailed = false;
            mViewHolder.setLoadingText("资源加载中...");
            mViewHolder.showLoadingProgress();
            mPresenter.initialize(mDelegator);
        } else if (mDownloadFailed) {
            mDownloadFailed = false;
            mViewHolder.setDownloadText("新版本下载中...");
            // Progress is reset to 0 so the bar does not show the failed attempt's last value.
            mViewHolder.setDownloadProgress(0);
            mPresenter.downloadNewVersion(mDelegator);
        }
    }

    private void requestPermissions() {
        ActivityCompat.requestPermissions(mDelegator, PERMS, RC_PERM);
    }

    private void showPermsDeniedDialog() {
        // The dialog names the app so the user can find its permission entry in system settings.
        String appName = KYUtils.getAppName();
        Alerter.Builder alerter = new Alerter.Builder(mDelegator);
        alerter
                .setTitle("权限申请")
                .setMessage("在设置-应用-" + appName + "-权限中开启相关权限，以便正常使用。（有关授权仅用于存储游戏相关操作）")
                .setCancelable(false)
                .setPositiveButton("去设置", new OpenSettingsListener(this))
                .setNegativeButton("取消", new CancelPermsListener(this))
                .show();
    }

    final void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package URI built from this activity's package opens this app's settings page rather
        // than the general settings list.
        intent.setData(Uri.fromParts("package", mDelegator.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mDelegator.startActivity(intent);
    }
}
