/*
 * Starts KYGameSdk and routes its events back into the adapters. init turns on SDK logging and
 * registers one event receiver. That receiver turns exit, login, logout and pay events into calls
 * on this class, UserAdapter and PayAdapter. init then runs KYGameSdk.onCreate and reports
 * success. exit only asks the SDK to exit; success comes later through onExitGame. Each failure or
 * success method calls the matching QuickSDK notifier only when one is set. The class also
 * supplies fixed version strings and the stack-trace logger that the other adapters use.
 */
package com.quicksdk.apiadapter.xinkuaigame;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.valmelor.sdk.KYGameSdk;
import com.valmelor.sdk.KYSDKEventReceiver;
import com.valmelor.sdk.bean.UserInfo;

import java.io.PrintWriter;
import java.io.StringWriter;

public class SdkAdapter implements ISdkAdapter {
    /**
     * Copied when the class is initialised, so it is empty if this class loads before
     * ActivityAdapter.onApplicationInit.
     */
    static String logTag = ActivityAdapter.logTag;
    /**
     * Never changed here, so isShowExitDialog always returns true.
     */
    private boolean showExitDialog = true;

    /**
     * Writes the full stack trace into one string so it is logged as a single entry between the
     * begin and end markers.
     */
    public static void printThrowableInfo(Throwable e) {
        Log.e(logTag, "====printThrowableInfo begin====");
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        Log.e(logTag, sw.toString());
        Log.e(logTag, "====printThrowableInfo end====");
    }

    public static SdkAdapter getInstance() {
        return AdapterHolder.INSTANCE;
    }

    private static class AdapterHolder {
        static final SdkAdapter INSTANCE = new SdkAdapter();
    }

    @Override
    public void checkUpdate(Activity context) {

    }

    @Override
    public void exit(Activity context) {
        Log.d(logTag, "exit");
        try {
            // No success is reported here; it arrives through the receiver's onExitGame.
            KYGameSdk.onExit();
        } catch (Exception err) {
            ExCollector.reportError(err, ExNode.EXIT);
            exitFailed(err);
        }
    }

    public void exitFailed(String msg) {
        Log.e(logTag, "exit failed :" + msg);
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier().onFailed(msg == null ? "" : msg, "");
        }
    }

    public void exitFailed(Throwable e) {
        Log.e(logTag, "exit failed");
        printThrowableInfo(e);
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier().onFailed(e.getMessage(), "");
        }
    }

    public void exitSuccessed() {
        Log.d(logTag, "exit successed");
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier().onSuccess();
        }
    }

    @Override
    public String getChannelSdkVersion() {

        // Fixed strings that are not read from the SDK at runtime.
        return "6.3.4";
    }

    @Override
    public String getSdkSubVersion() {

        return "4";
    }

    @Override
    public void init(final Activity context) {
        Log.d(logTag, "init");
        try {
            KYGameSdk.setLogEnabled(true);

            // The receiver keeps the activity passed to init, and every later login success is
            // reported with that activity.
            KYGameSdk.registerSDKEventReceiver(new KYSDKEventReceiver() {
                @Override
                public void onExitGame() {
                    exitSuccessed();
                }

                @Override
                public void onLoginFailure() {
                    // The SDK gives no reason, so a fixed text is passed as the failure message.
                    UserAdapter.getInstance().loginFailed("onLoginFailure");
                }

                @Override
                public void onLoginSuccess(UserInfo userInfo) {
                    Log.d(logTag, "onLoginSuccess: " + userInfo.toString());
                    String uuid = userInfo.getUserId();
                    // An empty or null username falls back to the user id: username "" with id
                    // "1001" gives "1001".
                    String userName = TextUtils.isEmpty(userInfo.getUsername()) ? uuid : userInfo.getUsername();
                    String token = userInfo.getAccessToken();
                    UserAdapter.getInstance().loginSuccessed(context, uuid, userName, token);
                }

                @Override
                public void onLogout() {
                    UserAdapter.getInstance().logoutSuccessed();
                }

                @Override
                public void onPayFailure(int code, String msg) {
                    Log.d(SdkAdapter.logTag, "onPayFailure: " + msg);
                    // Only the message is passed on; the error code is dropped.
                    PayAdapter.getInstance().payFailed("onPayFailure: " + msg);
                }

                @Override
                public void onPaySuccess() {
                    Log.d(SdkAdapter.logTag, "onPaySuccess: 支付成功");
                    // paySuccessed reads the order stored by the last PayAdapter.pay call.
                    PayAdapter.getInstance().paySuccessed();
                }
            });
            KYGameSdk.onCreate(context, null);
            // Success is reported once the event receiver is registered and onCreate has run; an
            // exception in those steps reaches initFailed alone.
            initSuccessed();
        } catch (Exception err) {
            // The failure is reported under the INIT node before the init notifier hears of it.
            ExCollector.reportError(err, ExNode.INIT);
            initFailed(err);
        }


    }

    public void initFailed(String msg) {
        Log.e(logTag, "init failed:" + msg);
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance().getInitNotifier().onFailed(msg == null ? "" : msg, "");
        }
    }

    public void initFailed(Throwable e) {
        Log.e(logTag, "init failed");
        printThrowableInfo(e);
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            // The exception message can be null and is passed on unchanged.
            QuickSDK.getInstance().getInitNotifier().onFailed(e.getMessage(), "");
        }
    }


    public void initSuccessed() {
        Log.d(logTag, "init successed");

        if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance().getInitNotifier().onSuccess();
        }
    }


    @Override
    public boolean isShowExitDialog() {
        return showExitDialog;
    }


}
