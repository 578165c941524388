/*
 * KYInnerApi calls every method but onLogout, which KYGameSdk.logout calls after clearing the
 * logged user.
 */
package com.valmelor.sdk;

import com.valmelor.sdk.bean.UserInfo;

/**
 * The game's receiver of the SDK's results, registered with KYGameSdk.registerSDKEventReceiver.
 */
public interface KYSDKEventReceiver {

    void onLoginSuccess(UserInfo userInfo);

    void onLoginFailure();

    void onLogout();

    void onPaySuccess();

    void onPayFailure(int code, String msg);

    void onExitGame();
}
