package com.valmelor.sdk.delegate;

import android.support.annotation.NonNull;

import com.valmelor.sdk.bean.PayRequest;
import com.valmelor.sdk.bean.RoleInfo;

/**
 * Game-facing SDK calls for login, pay and role reporting. Lifecycle callbacks are inherited from
 * BaseDelegate.
 */
public interface KYGameDelegate extends BaseDelegate {

    void onLogout();

    /**
     * 上报角色信息
     *
     * @param roleInfo 角色信息
     */
    void reportRoleInfo(@NonNull RoleInfo roleInfo);

    /**
     * 请求登录
     */
    void requestLogin();

    /**
     * 请求支付
     *
     * @param payRequest 支付请求
     */
    void requestPay(@NonNull PayRequest payRequest);

    /**
     * 上报创建角色信息
     *
     * @param roleInfo 角色信息
     */
    void reportCreatedRole(@NonNull RoleInfo roleInfo);

    /**
     * 上报进入游戏
     */
    void reportEnterGame(@NonNull String extraData);

}
