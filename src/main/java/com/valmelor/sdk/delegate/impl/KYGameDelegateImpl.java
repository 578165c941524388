/*
 * Carries out the game-side SDK requests by launching activities that live in plugins loaded
 * through VirtualApk's PluginManager. Login, payment and back-press handling each check whether
 * the needed plugin is already loaded. If it is not, they try PluginInstallChecker to load it,
 * then start a fixed activity class by name from the application context taken from KYInnerApi.
 * Failures are reported back through KYInnerApi callbacks, role reports go out through HttpApi,
 * and most lifecycle methods only log.
 */
package com.valmelor.sdk.delegate.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;

import com.didi.virtualapk.PluginManager;
import com.valmelor.sdk.KYGameSdk;
import com.valmelor.sdk.KYInnerApi;
import com.valmelor.sdk.bean.PayRequest;
import com.valmelor.sdk.bean.RoleInfo;
import com.valmelor.sdk.delegate.KYGameDelegate;
import com.valmelor.sdk.internal.PluginInstallChecker;
import com.valmelor.sdk.internal.http.HttpApi;
import com.valmelor.sdk.util.Logger;

import java.util.Map;

public class KYGameDelegateImpl implements KYGameDelegate {

    private static final String TAG = "KYGameDelegateImpl";
    /**
     * These are class names of activities inside the plugins; they are started by name, so they
     * must match classes in the loaded plugin.
     */
    private static final String LOGIN_CLASS_NAME = "com.valmelor.sdk.plugin.login.LoginActivity";
    private static final String PAY_CLASS_NAME = "com.valmelor.sdk.plugin.pay.PayActivity";
    private static final String EXIT_CLASS_NAME = "com.valmelor.sdk.plugin.exit.ExitHandleAct";

    public KYGameDelegateImpl() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d(TAG, "KYGameDelegateImpl-onActivityResult: requestCode = " + requestCode + ",resultCode = " + resultCode);
    }

    @Override
    public void onBackPressed() {
        Logger.d(TAG, "KYGameDelegateImpl-onBackPressed: 返回键被点击");
        // The center plugin carries the exit activity. If it is neither loaded nor loadable, the
        // game activity is finished directly instead of showing an exit screen.
        Context appContext = KYInnerApi.getInstance().appContext();
        PluginManager pluginManager = PluginManager.getInstance(appContext);
        if (pluginManager.getLoadedPlugin("com.valmelor.sdk.plugin.center") != null) {
            startExitHandle(appContext);
        } else if (PluginInstallChecker.loadCenterPlugin(appContext)) {
            startExitHandle(appContext);
        } else {
            Activity gameActivity = KYInnerApi.getInstance().getGameActivity();
            if (gameActivity != null) {
                gameActivity.finish();
            }
        }
    }

    @Override
    public void onCreate(Activity activity) {
        Logger.d(TAG, "KYGameDelegateImpl-onCreate: 启动游戏委托");
    }

    @Override
    public void onDestroy() {
        Logger.d(TAG, "KYGameDelegateImpl-onDestroy: ");
    }

    @Override
    public void onLogout() {
        Logger.d(TAG, "KYGameDelegateImpl-onLogout: 退出登录");
    }

    @Override
    public void onNewIntent(Intent intent) {
        Logger.d(TAG, "KYGameDelegateImpl-onNewIntent: ");
    }

    @Override
    public void onPause() {
        Logger.d(TAG, "KYGameDelegateImpl-onPause: ");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.d(TAG, "KYGameDelegateImpl-onRequestPermissionsResult: ");
    }

    @Override
    public void onRestart() {
        Logger.d(TAG, "KYGameDelegateImpl-onRestart: ");
    }

    @Override
    public void onResume() {
        Logger.d(TAG, "KYGameDelegateImpl-onResume: ");
    }

    @Override
    public void onStop() {
        Logger.d(TAG, "KYGameDelegateImpl-onStop: ");
    }

    @Override
    public void reportRoleInfo(@NonNull RoleInfo roleInfo) {
        Logger.d(TAG, "KYGameDelegateImpl-reportRoleInfo: 请求上报角色信息，角色信息：" + roleInfo.toString());
        // Reporting needs a logged-in user because the request carries that user's id; without a
        // login nothing is sent and only an error is logged.
        if (KYGameSdk.isLogged()) {
            // The role map gets the release id under isid and the user id under issue_uid before
            // it is sent; the result callback only logs success.
            Map<String, Object> extra = roleInfo.toMap();
            extra.put("isid", KYInnerApi.getInstance().releaseId());
            extra.put("issue_uid", KYGameSdk.loggedUser().getUserId());
            HttpApi.getInstance()
                    .reportRoleInfo(extra)
                    .enqueue(new ReportRoleInfoCallback());
        } else {
            Logger.e(TAG, "reportRoleInfo: 上报游戏角色失败，未登录");
        }
    }

    @Override
    public void reportCreatedRole(@NonNull RoleInfo roleInfo) {

    }

    @Override
    public void reportEnterGame(@NonNull String extraData) {

    }

    @Override
    public void requestLogin() {
        Logger.d(TAG, "KYGameDelegateImpl-login: 请求登录");
        Context appContext = KYInnerApi.getInstance().appContext();
        PluginManager pluginManager = PluginManager.getInstance(appContext);
        if (pluginManager.getLoadedPlugin("com.valmelor.sdk.plugin.login") != null) {
            Logger.d(TAG, "login: 插件-login已加载，跳转登录界面。");
            startLogin(appContext);
        } else {
            Logger.d(TAG, "login: 插件-login未加载，快速加载插件。");
            // A loaded plugin is reused. Otherwise loading is tried once here, and if it fails the
            // login failure callback fires instead of the login screen starting.
            boolean installed = PluginInstallChecker.loadLoginPlugin(appContext);
            if (installed) {
                startLogin(appContext);
            } else {
                KYInnerApi.getInstance().onLoginFailure();
            }
        }
    }

    @Override
    public void requestPay(@NonNull PayRequest payRequest) {
        Logger.d(TAG, "KYGameDelegateImpl-pay: 请求支付，支付信息：" + payRequest.toString());
        // Payment fails fast with code 6001 when no user is logged in, before any plugin lookup; a
        // plugin that cannot be loaded gives code 6007.
        if (!KYGameSdk.isLogged()) {
            KYInnerApi.getInstance().onPayFailure(6001, "未登录");
            return;
        }
        Context appContext = KYInnerApi.getInstance().appContext();
        PluginManager pluginManager = PluginManager.getInstance(appContext);
        if (pluginManager.getLoadedPlugin("com.valmelor.sdk.plugin.pay") != null) {
            startPay(appContext, payRequest);
        } else {
            boolean installed = PluginInstallChecker.loadPayPlugin(appContext);
            if (installed) {
                startPay(appContext, payRequest);
            } else {
                KYInnerApi.getInstance().onPayFailure(6007, "未知错误");
            }
        }
    }

    private void startLogin(Context context) {
        try {
            Intent intent = new Intent();
            intent.setClassName(context, LOGIN_CLASS_NAME);
            // NEW_TASK is required because the activity is started from the application context
            // rather than from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
            KYInnerApi.getInstance().onLoginFailure();
        }
    }

    private void startPay(@NonNull Context context, @NonNull PayRequest payRequest) {
        Intent intent = new Intent();
        intent.setClassName(context, PAY_CLASS_NAME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // From API level 28 the request goes to the pay activity as a JSON string from
        // PayRequest.toJson under PAY_REQUEST_JSON. On older levels the object itself goes under
        // PAY_REQUEST, so the pay activity must read the key that matches the device's level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            intent.putExtra("PAY_REQUEST_JSON", PayRequest.toJson(payRequest));
        } else {
            intent.putExtra("PAY_REQUEST", payRequest);
        }

        context.startActivity(intent);
    }

    private void startExitHandle(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, EXIT_CLASS_NAME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
