/*
 * Receives the outcome of a login request: the parsed response or a bare failure.
 */
package com.valmelor.sdk.internal.login;

import com.valmelor.sdk.bean.LoginResp;

/**
 * The result of LoginRequests.requestLogin.
 */
public interface LoginCallback {

    void onSuccess(LoginResp loginResp);

    void onFailure();
}
