/*
 * Reports registration, payment and resume/pause events to the TeaAgent SDK, but only when a
 * server config fetched through StatsConfigManager enables it. init requests the config, and the
 * success callback stores mConfig. If the config is enabled, the callback initialises the SDK from
 * application metadata, opens a preferences file and sets mInitSucceed. Every reporting method
 * returns early until that flag is set. Payment reports go through onPayed, which may require
 * same-day registration, and then through checkReportCount. That method caps reports using a
 * counter kept in preferences, so the cap holds across app restarts.
 */
package com.valmelor.sdk.stats.tea;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfig;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.EventUtils;
import com.valmelor.sdk.internal.stats.KYSDKEventStats;
import com.valmelor.sdk.internal.stats.PaymentChannel;
import com.valmelor.sdk.internal.stats.StatsConfig;
import com.valmelor.sdk.internal.stats.StatsConfigManager;
import com.valmelor.sdk.util.Logger;
import com.valmelor.sdk.util.MetaUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TeaStatsImpl implements KYSDKEventStats {

    private static final String TAG = "TeaStatsImpl";
    /**
     * Also guards mConfig and mPreferences: both are set on the path that makes this true.
     */
    private boolean mInitSucceed;

    private static final String KEY_APP_NAME = "TEA_APP_NAME";
    private static final String KEY_APP_ID = "TEA_APP_ID";

    /**
     * Number of payments already reported, persisted in PREFS_NAME.
     */
    private static final String KEY_REPORTED_COUNT = "REPORTED_COUNT";
    private static final String PREFS_NAME = "ky_stats_tea";

    private StatsConfig.TeaConfig mConfig;
    private SharedPreferences mPreferences;

    @Override
    public void init(final Context context) {
        Logger.d(TAG, "init: 获取服务器头条上报配置");
        StatsConfigManager.loadConfig(context, new StatsConfigManager.LoadCallback() {
            @Override
            public void onFailed() {
                Logger.d(TAG, "onFailed: 获取服务器头条上报配置失败！");
            }

            @Override
            public void onSucceed(StatsConfig config) {
                Logger.d(TAG, "onSucceed: 获取服务器头条上报配置成功！");
                mConfig = config.getTeaConfig();
                // Only the value 1 enables the SDK; any other value leaves it uninitialised.
                if (mConfig.getEnabled() == 1) {
                    initTeaSdk(context);
                } else {
                    Logger.d(TAG, "onSucceed: 头条上报已关闭，不初始化SDK！");
                }
            }
        });
    }

    private void initTeaSdk(Context context) {
        Logger.d(TAG, "init: 初始化头条统计");
        int appId = MetaUtils.getInt(context, KEY_APP_ID);
        String appName = MetaUtils.getString(context, KEY_APP_NAME);
        // Missing metadata aborts before mInitSucceed is set, so all later reports are skipped.
        if (appId <= 0 || TextUtils.isEmpty(appName)) {
            Log.e(TAG, "init: 头条统计初始化失败，未配置AppId和AppName");
            return;
        }
        TeaConfig config = TeaConfigBuilder.create(context)
                .setAppName(appName)
                .setAid(appId)
                .setChannel("valmelor")
                .createTeaConfig();
        TeaAgent.init(config);
        mInitSucceed = true;
        // Opened only on this successful path; the payment code reads it only after checking
        // mInitSucceed.
        mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void onAppStart() {
    }

    @Override
    public void onLogged() {
    }

    @Override
    public void onRegister() {
        if (!mInitSucceed) {
            return;
        }
        Logger.d(TAG, "onRegister: 上报头条注册事件");
        EventUtils.setRegister("mobile", true);
    }

    @Override
    public void onPay(int fen) {
    }

    @Override
    public void onPay(int fen, boolean fromTencent) {
    }

    @Override
    public void onPayed(int fen, int createTime, PaymentChannel paymentChannel) {
        if (!mInitSucceed) {
            return;
        }
        // The stored count is read again, and incremented, only when a report is actually sent.
        int reportedCount = mPreferences.getInt(KEY_REPORTED_COUNT, 0);
        // 注册性要求
        if (mConfig.getRegistration() == 1) {
            // createTime is in seconds. A purchase whose createTime falls on a different calendar
            // day from now is not reported.
            if (isSameDay(createTime)) {
                checkReportCount(reportedCount, fen);
            } else {
                Logger.d(TAG, "onPayed: 非当天注册，忽略！");
            }
        } else {
            // 不要求注册当天才能上报
            checkReportCount(reportedCount, fen);
        }
    }

    /**
     * A limit of -1 means no cap. A positive limit allows reports while reportedCount is below it,
     * and 0 or any other negative value blocks every report. For example, with a limit of 3, a
     * count of 2 reports and a count of 3 does not.
     */
    private void checkReportCount(int reportedCount, int fen) {
        // 支付次数上限
        int limitPayment = mConfig.getPaymentLimit();
        if (limitPayment == -1) {
            // 无上限
            reportTeaPaymentEvent(fen);
        } else if (limitPayment > 0 && reportedCount < limitPayment) {
            // 在上限内
            reportTeaPaymentEvent(fen);
        } else {
            // 超出上限
            Logger.d(TAG, "onPayed: 已达到最大上报支付次数！");
        }
    }

    private void reportTeaPaymentEvent(int fen) {
        // Non-positive amounts are neither reported nor counted.
        if (fen > 0) {
            Logger.d(TAG, "onPayed: 上报头条支付事件,amount = " + fen);
            EventUtils.setPurchase(null, null, null, 1, null, null,
                    true, fen);
            int reportedCount = mPreferences.getInt(KEY_REPORTED_COUNT, 0);
            // The pre-increment stores count plus one. apply updates the in-memory value at once,
            // so the next read from these preferences sees it.
            mPreferences.edit().putInt(KEY_REPORTED_COUNT, ++reportedCount).apply();
        }
    }

    @Override
    public void onGameResume(Activity activity) {
        // A null activity is ignored, as is any call made before the SDK is initialised.
        if (!mInitSucceed || activity == null) {
            return;
        }
        Logger.d(TAG, "onGameResume: 头条-onResume");
        TeaAgent.onResume(activity);
    }

    @Override
    public void onGamePause(Activity activity) {
        if (!mInitSucceed || activity == null) {
            return;
        }
        Logger.d(TAG, "onGamePause: 头条-onPause");
        TeaAgent.onPause(activity);
    }

    /**
     * 判断时间戳（秒）与当前时间是否是同一天
     */
    @SuppressLint("SimpleDateFormat")
    private static boolean isSameDay(int time) {
        // Both times are formatted as yyyyMMdd in the default time zone and compared as strings,
        // so only the calendar day matters.
        SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyyMMdd");
        Calendar calendar1 = Calendar.getInstance();
        // 创建日期
        calendar1.setTime(new Date(((long) time) * 1000));
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(new Date(System.currentTimeMillis()));
        return simpleFormat.format(calendar1.getTime())
                .equals(simpleFormat.format(calendar2.getTime()));
    }
}
