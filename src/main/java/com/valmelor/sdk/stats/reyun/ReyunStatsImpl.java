/*
 * Reports registration and payment events to the Reyun Tracking SDK, reading its app key and
 * channel from application metadata. init must succeed first: it sets mInitSuccess, and onRegister
 * and onPay return without reporting while that flag is false. onPayed and the two-argument onPay
 * both forward to onPay(int), while the start, login, resume and pause hooks do nothing.
 */
package com.valmelor.sdk.stats.reyun;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.reyun.tracking.sdk.Tracking;
import com.valmelor.sdk.internal.stats.KYSDKEventStats;
import com.valmelor.sdk.internal.stats.PaymentChannel;
import com.valmelor.sdk.util.Logger;
import com.valmelor.sdk.util.MetaUtils;

public class ReyunStatsImpl implements KYSDKEventStats {

    private static final String TAG = "ReyunStatsImpl";
    private static final String DEF_CHANNEL = "_default_";

    private static final String KEY_APP_KEY = "RY_APP_KEY";
    private static final String KEY_CHANNEL = "RY_CHANNEL";

    /**
     * Set only after Tracking initialisation has been called; stays false when the app key is
     * missing.
     */
    private boolean mInitSuccess;

    @Override
    public void init(Context context) {
        Logger.i(TAG, "init: 初始化热云统计");
        String appKey = MetaUtils.getString(context, KEY_APP_KEY);
        String channelId = MetaUtils.getString(context, KEY_CHANNEL);
        if (TextUtils.isEmpty(appKey)) {
            Logger.e(TAG, "init: 热云APP_KEY未配置，跳过热云初始化。");
            return;
        }

        // A missing channel does not stop initialisation; DEF_CHANNEL is sent instead.
        if (TextUtils.isEmpty(channelId)) {
            channelId = DEF_CHANNEL;
        }

        Tracking.initWithKeyAndChannelId(context, appKey, channelId);
        mInitSuccess = true;
    }

    @Override
    public void onAppStart() {
    }

    @Override
    public void onLogged() {
    }

    @Override
    public void onRegister() {
        if (!mInitSuccess) {
            return;
        }
        Logger.i(TAG, "onRegister: 上报热云注册事件");
        // The Tracking SDK's own device id is used as the account id for the registration event.
        String deviceId = Tracking.getDeviceId();
        Tracking.setRegisterWithAccountID(deviceId);
    }

    @Override
    public void onPay(int fen) {
        // Zero or negative amounts are dropped here, as are calls before init.
        if (!mInitSuccess || fen <= 0) {
            Logger.i(TAG, "onPay: 热云SDK未初始化，忽略支付上报");
            return;
        }
        Log.i(TAG, "onPay: 上报热云支付事件，amount = " + fen);
        // The nanosecond clock gives each call its own transaction id. The channel and currency
        // passed below are fixed, whatever payment method was used.
        String transactionId = String.valueOf(System.nanoTime());
        Tracking.setPayment(transactionId,
                "alipay", "CNY", fen);
    }

    @Override
    public void onPayed(int fen, int createTime, PaymentChannel paymentChannel) {
        // createTime and paymentChannel are ignored.
        onPay(fen);
    }

    @Override
    public void onGameResume(Activity activity) {
    }

    @Override
    public void onGamePause(Activity activity) {
    }

    @Override
    public void onPay(int fen, boolean fromTencent) {
        onPay(fen);
    }
}
