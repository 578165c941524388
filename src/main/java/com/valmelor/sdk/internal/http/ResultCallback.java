/*
 * Retrofit callback base that unwraps the BaseResponse envelope into onSuccess or a single
 * ErrorCode. Calls that are not cancelled end with onFinish after the outcome is delivered.
 * Subclasses implement onSuccess and may override onError and onFinish, whose defaults do nothing.
 */
package com.valmelor.sdk.internal.http;

import com.valmelor.sdk.bean.BaseResponse;

import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ResultCallback<T> implements Callback<BaseResponse<T>> {

    protected abstract void onSuccess(T data);

    protected void onError(ErrorCode errorCode) {
    }

    protected void onFinish() {
    }

    @Override
    public final void onFailure(Call<BaseResponse<T>> call, Throwable t) {
        t.printStackTrace();
        if (!call.isCanceled()) {
            if (t instanceof SocketTimeoutException) {
                onError(ErrorCode.TIMEOUT);
            } else {
                onError(ErrorCode.REQUEST_FAILED);
            }
            onFinish();
        }
    }

    @Override
    public final void onResponse(Call<BaseResponse<T>> call,
                                 Response<BaseResponse<T>> response) {
        // Success needs both an HTTP 2xx status and an envelope code of 0. A non-2xx status gives
        // SERVER_ERROR, a missing body gives REQUEST_FAILED, and a non-zero code is mapped from
        // the server's error message.
        if (!call.isCanceled()) {
            if (response.isSuccessful()) {
                BaseResponse<T> baseResponse = response.body();
                if (baseResponse == null) {
                    onError(ErrorCode.REQUEST_FAILED);
                } else if (baseResponse.getCode() != 0) {
                    onError(ErrorCode.fromMessage(baseResponse.getErrorMsg()));
                } else {
                    onSuccess(baseResponse.getData());
                }
            } else {
                onError(ErrorCode.SERVER_ERROR);
            }
            onFinish();
        }
    }

}
