/*
 * Runs the splash start-up in sequence: initialize checks for a connection, asks the server for
 * the latest version, and either offers a newer build through the view or goes straight to
 * loadPlugins. An offered version stays in mNewVersion until the player answers with
 * downloadNewVersion or skipVersion. The APK download runs on OkHttp's thread, and each result is
 * posted back through ViewTask, which reaches the view only until detach clears it. mStarted lets
 * onRestart run the whole sequence later when permissions held it back.
 */
package com.valmelor.sdk.delegate.impl;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.valmelor.sdk.KYInnerApi;
import com.valmelor.sdk.bean.BaseResponse;
import com.valmelor.sdk.bean.Version;
import com.valmelor.sdk.internal.PluginInstallChecker;
import com.valmelor.sdk.internal.http.ErrorCode;
import com.valmelor.sdk.internal.http.HttpApi;
import com.valmelor.sdk.internal.http.ResultCallback;
import com.valmelor.sdk.util.KYUtils;
import com.valmelor.sdk.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Splash start-up: network check, update check, APK download and plug-in loading, reported to the
 * view. Every method is called on the main thread.
 */
class SplashPresenter implements DownloadContract.DownloadPresenter {

    private static final String TAG = "SplashPresenter";
    /**
     * A plain client of its own, so the APK download does not pass through the interceptor that
     * HttpApi adds to its requests.
     */
    private final OkHttpClient mHttpClient = new OkHttpClient();
    /**
     * Carries download events from OkHttp's thread to the main thread, where the view may be
     * touched.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null after detach; ViewTask checks it when each posted task runs.
     */
    private DownloadContract.DownloadView mView;
    /**
     * False until initialize first runs, i.e. while start-up waits on the player's permissions.
     */
    private boolean mStarted = false;
    /**
     * Set only when a newer version is offered; skipVersion clears it, and downloadNewVersion
     * reads its URL and version code.
     */
    private Version mNewVersion;
    /**
     * Kept so a second initialize, or detach, can cancel the check still in flight.
     */
    private retrofit2.Call<BaseResponse<Version>> mUpdateCall;
    /**
     * Kept so detach can cancel the download.
     */
    private Call mDownloadCall;

    SplashPresenter(DownloadContract.DownloadView view) {
        mView = view;
    }

    @Override
    public void initialize(final Activity activity) {
        // Set before the connection check, so a start-up that ends at the no-connection alert
        // still counts as started and onRestart will not run it again.
        mStarted = true;
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            mView.showNotConnectedAlert();
            return;
        }
        if (mUpdateCall != null) {
            // A start-up already in flight (onRestart, then the permission result) is replaced.
            mUpdateCall.cancel();
        }
        mUpdateCall = HttpApi.getInstance().checkUpdate(KYInnerApi.getInstance().releaseId());
        // HttpApi delivers this callback on the main thread, so the view is called directly here
        // rather than through ViewTask.
        mUpdateCall.enqueue(new ResultCallback<Version>() {
            @Override
            protected void onSuccess(Version version) {
                // Only a strictly higher code is offered: with 11 installed, a server code of 12
                // shows the dialog, while 11, a lower code or a null version goes on to the
                // plug-ins.
                if (version != null && version.getVersionCode() > appVersionCode(activity)) {
                    Logger.d(TAG, "checkUpdate: 新版本 " + version.getVersionName());
                    mNewVersion = version;
                    mView.showNewVersion(version);
                } else {
                    loadPlugins(activity);
                }
            }

            @Override
            protected void onError(ErrorCode errorCode) {
                Logger.e(TAG, "checkUpdate: " + errorCode.getCode() + ", " + errorCode.getMessage());
                mView.showConnectFailed();
            }
        });
    }

    /**
     * Reads the installed build's versionCode, the number the server's version code is compared
     * against.
     */
    private static int appVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Loads the login, pay and centre plug-ins in that order on the calling thread, updating the
     * text before each. The first failure stops the chain with showLoadPluginFailed, and
     * showInitCompleted comes only after all three load.
     */
    private void loadPlugins(Activity activity) {
        mView.showPluginLoadProgress("正在加载登录模块...");
        if (!PluginInstallChecker.loadLoginPlugin(activity)) {
            mView.showLoadPluginFailed();
            return;
        }
        mView.showPluginLoadProgress("正在加载支付模块...");
        if (!PluginInstallChecker.loadPayPlugin(activity)) {
            mView.showLoadPluginFailed();
            return;
        }
        mView.showPluginLoadProgress("正在加载用户中心模块...");
        if (!PluginInstallChecker.loadCenterPlugin(activity)) {
            mView.showLoadPluginFailed();
            return;
        }
        mView.showInitCompleted();
    }

    @Override
    public void downloadNewVersion(Activity activity) {
        // A skipped version or a version without a URL leaves url null, which leads to the same
        // error as a URL that HttpUrl cannot parse.
        String url = mNewVersion == null ? null : mNewVersion.getDownloadUrl();
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            // Also an unusable URL: there is nothing to download.
            mView.showDownloadUrlIsNull();
            return;
        }
        // Named after the version code, so version 12 goes to files/update/game_12.apk; the
        // FileOutputStream in save replaces any file already there.
        final File file = new File(activity.getFilesDir(), "update/game_" + mNewVersion.getVersionCode() + ".apk");
        Logger.d(TAG, "downloadNewVersion: " + httpUrl + " -> " + file);
        // Posted rather than called, so it passes ViewTask's view check and runs after the current
        // click handler returns.
        mMainHandler.post(new ViewTask() {
            @Override
            void run(DownloadContract.DownloadView view) {
                view.onDownloadStart();
            }
        });
        mDownloadCall = mHttpClient.newCall(new Request.Builder().url(httpUrl).build());
        mDownloadCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.e(TAG, "downloadNewVersion: " + e);
                mMainHandler.post(new ViewTask() {
                    @Override
                    void run(DownloadContract.DownloadView view) {
                        view.onDownloadError();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                // This try closes the body on every path, including the HTTP error and the failed
                // directory.
                try (ResponseBody body = response.body()) {
                    // A non-2xx status becomes an IOException, so it takes the same error path as
                    // a network failure.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    File dir = file.getParentFile();
                    // mkdirs runs only when the update folder is missing; false then means it
                    // could not be made.
                    if (!dir.isDirectory() && !dir.mkdirs()) {
                        throw new IOException("cannot create " + dir);
                    }
                    save(body, file);
                } catch (IOException e) {
                    // Reuses onFailure, so every failure logs and posts onDownloadError once; the
                    // return keeps the completion from being posted.
                    onFailure(call, e);
                    return;
                }
                mMainHandler.post(new ViewTask() {
                    @Override
                    void run(DownloadContract.DownloadView view) {
                        view.onDownloadCompleted(file);
                    }
                });
            }
        });
    }

    /**
     * Writes the body to the file on OkHttp's thread, posting the progress at each whole percent.
     */
    private void save(ResponseBody body, File file) throws IOException {
        // contentLength is -1 when the server sends no length; the total > 0 test then skips every
        // progress post and only the completion is reported.
        long total = body.contentLength();
        long done = 0;
        int percent = -1;
        byte[] buffer = new byte[8192];
        InputStream in = body.byteStream();
        try (OutputStream out = new FileOutputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                // Posts only when the whole percent changes. With a total of 200000 bytes, the
                // first 8192-byte read gives 4 percent and progress 0.04096, and the next gives 8;
                // reads that stay within one percent post nothing.
                if (total > 0 && done * 100 / total != percent) {
                    percent = (int) (done * 100 / total);
                    final float progress = (float) done / total;
                    mMainHandler.post(new ViewTask() {
                        @Override
                        void run(DownloadContract.DownloadView view) {
                            view.onDownloadProgress(progress);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void skipVersion(Activity activity, Version version) {
        Logger.d(TAG, "skipVersion: 跳过版本 " + version.getVersionName());
        // Cleared so a later downloadNewVersion finds no version and shows the missing-URL error
        // instead of fetching the skipped build.
        mNewVersion = null;
        loadPlugins(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        // Start-up never ran: the permissions were denied and the player went to the settings
        // page. Back with them held, it starts now.
        if (!mStarted && KYUtils.hasPermissions(activity, KYSplashDelegateImpl.PERMS)) {
            initialize(activity);
        }
    }

    @Override
    public void onStop() {
        // Nothing to do: mStarted already tells onRestart whether start-up waits, and the calls in
        // flight go on while the player is away.
    }

    @Override
    public void detach() {
        // Cleared first so tasks already posted to the main handler find no view and do nothing.
        mView = null;
        if (mUpdateCall != null) {
            mUpdateCall.cancel();
        }
        if (mDownloadCall != null) {
            mDownloadCall.cancel();
        }
    }

    /**
     * Posted to the main thread; reaches the view only while one is attached.
     */
    private abstract class ViewTask implements Runnable {

        @Override
        public final void run() {
            // mView is read when the task runs, not when it is posted, so a detach between the two
            // drops the event.
            if (mView != null) {
                run(mView);
            }
        }

        abstract void run(DownloadContract.DownloadView view);
    }
}
