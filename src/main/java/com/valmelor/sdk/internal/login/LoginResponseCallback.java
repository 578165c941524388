/*
 * Wraps a LoginCallback for Retrofit: failures go straight to onFailure, and responses go to
 * LoginRequests.handleLoginResponse.
 */
package com.valmelor.sdk.internal.login;

import com.valmelor.sdk.bean.BaseResponse;
import com.valmelor.sdk.bean.LoginResp;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adapts Retrofit callbacks to LoginCallback. A canceled call reports nothing.
 */
final class LoginResponseCallback implements Callback<BaseResponse<LoginResp>> {

    final LoginCallback loginCallback;

    LoginResponseCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void onFailure(Call<BaseResponse<LoginResp>> call, Throwable t) {
        // Printed before the cancel check, so a canceled call's exception still reaches the log.
        t.printStackTrace();

        // Retrofit reports a canceled call through onFailure, so this check keeps cancellation
        // silent.
        if (call.isCanceled()) {
            return;
        }

        loginCallback.onFailure();
    }

    @Override
    public void onResponse(Call<BaseResponse<LoginResp>> call, Response<BaseResponse<LoginResp>> response) {
        if (call.isCanceled()) {
            return;
        }

        LoginRequests.handleLoginResponse(response, loginCallback);
    }
}
