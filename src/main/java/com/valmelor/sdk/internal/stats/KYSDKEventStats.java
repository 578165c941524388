package com.valmelor.sdk.internal.stats;

import android.app.Activity;
import android.content.Context;

/**
 * Analytics event sink. Each integration implements it, and the dispatcher forwards every event to
 * all of them.
 */
public interface KYSDKEventStats {

    /**
     * 初始化。
     * 在实现类中，这个函数需要完成对应的统计工具的初始化操作。
     *
     * @param context 上下文。
     */
    void init(Context context);

    // ------------ 初始化相关事件上报 ------------
    // 应用启动
    void onAppStart();

    // 游戏暂停
    void onGamePause(Activity activity);

    // 游戏恢复
    void onGameResume(Activity activity);

    // ------------ 用户行为相关事件上报 ------------
    // 登录
    void onLogged();

    // 支付
    @Deprecated
    void onPay(int money);

    // 支付上报
    @Deprecated
    void onPay(int money, boolean fromTencent);

    /**
     * Takes the place of the deprecated onPay overloads. The dispatcher calls channel.name(), so
     * channel must be non-null.
     */
    void onPayed(int money, int createTime, PaymentChannel channel);

    // 注册
    void onRegister();

}
