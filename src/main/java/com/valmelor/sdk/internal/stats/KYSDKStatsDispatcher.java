/*
 * Fans each statistics event out to every reporter that could be loaded. The private constructor
 * runs once, through the lazily loaded SingletonHolder. It tries to create four reporter classes
 * by name and keeps those that load, and get() returns that one instance. Each event method logs
 * once, then calls the same method on each kept reporter in list order. A reporter absent from the
 * build is simply never called.
 */
package com.valmelor.sdk.internal.stats;

import android.app.Activity;
import android.content.Context;

import com.valmelor.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the same interface as its reporters, so callers send events to it as if it were a
 * single reporter.
 */
public final class KYSDKStatsDispatcher implements KYSDKEventStats {

    private static final String TAG = "KYSDKStatsDispatcher";

    /**
     * Filled only in the constructor, so its order is the order of the four constructor blocks.
     */
    private final List<KYSDKEventStats> mEventStatsList = new ArrayList<>();

    private KYSDKStatsDispatcher() {
        // Each class is loaded in its own try. One failure does not stop the others: the class may
        // be absent, lack a public no-arg constructor, or not implement the interface. The error
        // is logged and that reporter is left out.
        try {
            KYSDKEventStats gdtStats = (KYSDKEventStats) Class.forName(GDT_CLASS_NAME).newInstance();
            mEventStatsList.add(gdtStats);
        } catch (Exception e) {
            Logger.e(TAG, "KYSDKStatsDispatcher: 广点通数据上报未集成。");
        }
        try {
            KYSDKEventStats teaStats = (KYSDKEventStats) Class.forName(TEA_CLASS_NAME).newInstance();
            mEventStatsList.add(teaStats);
        } catch (Exception e) {
            Logger.e(TAG, "KYSDKStatsDispatcher: 头条数据上报未集成。");
        }
        try {
            KYSDKEventStats reyunStats = (KYSDKEventStats) Class.forName(RY_CLASS_NAME).newInstance();
            mEventStatsList.add(reyunStats);
        } catch (Exception e) {
            Logger.e(TAG, "KYSDKStatsDispatcher: 热云数据上报未集成。");
        }
        try {
            KYSDKEventStats baiduStats = (KYSDKEventStats) Class.forName(BD_CLASS_NAME).newInstance();
            mEventStatsList.add(baiduStats);
        } catch (Exception e) {
            Logger.e(TAG, "KYSDKStatsDispatcher: 百度数据上报未集成。");
        }
    }

    /**
     * The JVM initializes SingletonHolder on the first get(), so construction is lazy and runs
     * once even with concurrent callers.
     */
    public static KYSDKStatsDispatcher get() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void init(Context context) {
        Logger.d(TAG, "init: 统计==初始化");
        // A reporter that throws here ends the loop, so reporters later in the list miss the
        // event.
        for (KYSDKEventStats eventStats : mEventStatsList) {
            if (eventStats == null) {
                continue;
            }
            eventStats.init(context);
        }
    }

    @Override
    public void onAppStart() {
        Logger.d(TAG, "onAppStart: 统计==APP启动事件");
        for (KYSDKEventStats eventStats : mEventStatsList) {
            if (eventStats == null) {
                continue;
            }
            eventStats.onAppStart();
        }
    }

    @Override
    public void onGamePause(Activity activity) {
        Logger.d(TAG, "onGamePause: 统计==游戏暂停");
        for (KYSDKEventStats eventStats : mEventStatsList) {
            if (eventStats == null) {
                continue;
            }
            eventStats.onGamePause(activity);
        }
    }

    @Override
    public void onGameResume(Activity activity) {
        Logger.d(TAG, "onGameResume: 统计==游戏恢复");
        for (KYSDKEventStats eventStats : mEventStatsList) {
            if (eventStats == null) {
                continue;
            }
            eventStats.onGameResume(activity);
        }
    }

    @Override
    public void onLogged() {
        Logger.d(TAG, "onLogged: 统计==登录事件");
        for (KYSDKEventStats eventStats : mEventStatsList) {
            if (eventStats == null) {
                continue;
            }
            eventStats.onLogged();
        }
    }

    @Override
    public void onPay(int money) {
        Logger.d(TAG, "onPay: 统计==支付事件");
        for (KYSDKEventStats eventStats : mEventStatsList) {
            if (eventStats == null) {
                continue;
            }
            eventStats.onPay(money);
        }
    }

    @Override
    public void onPay(int money, boolean fromTencent) {
        Logger.d(TAG, "onPay: 统计==支付事件,fromTencent = " + fromTencent);
        for (KYSDKEventStats eventStats : mEventStatsList) {
            if (eventStats == null) {
                continue;
            }
            eventStats.onPay(money, fromTencent);
        }
    }

    @Override
    public void onPayed(int money, int createTime, PaymentChannel channel) {
        // channel.name() runs before the loop, so a null channel throws before any reporter is
        // called.
        Logger.d(TAG, "onPayed: 统计==支付事件，amount = " + money + ", channel = " + channel.name());
        for (KYSDKEventStats eventStats : mEventStatsList) {
            if (eventStats == null) {
                continue;
            }
            eventStats.onPayed(money, createTime, channel);
        }
    }

    @Override
    public void onRegister() {
        Logger.d(TAG, "onRegister: 统计==注册事件");
        for (KYSDKEventStats eventStats : mEventStatsList) {
            if (eventStats == null) {
                continue;
            }
            eventStats.onRegister();
        }
    }

    /**
     * These names are looked up by reflection. If the classes are renamed or moved without
     * updating these strings, the dispatcher skips them and only logs an error.
     */
    private static final String GDT_CLASS_NAME = "com.valmelor.sdk.stats.gdt.GDTStatsImpl";
    private static final String TEA_CLASS_NAME = "com.valmelor.sdk.stats.tea.TeaStatsImpl";
    private static final String RY_CLASS_NAME = "com.valmelor.sdk.stats.reyun.ReyunStatsImpl";
    private static final String BD_CLASS_NAME = "com.valmelor.sdk.stats.baidu.BaiduStatsImpl";

    private static class SingletonHolder {
        private static KYSDKStatsDispatcher INSTANCE = new KYSDKStatsDispatcher();
    }
}
