/*
 * Retrofit callback for the create-order request that forwards both outcomes to PayRequests. When
 * the call was cancelled it forwards nothing, so the OrderCallback gets no call at all.
 */
package com.valmelor.sdk.internal.pay;

import com.valmelor.sdk.bean.BaseResponse;
import com.valmelor.sdk.bean.Order;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class OrderResponseCallback implements Callback<BaseResponse<Order>> {

    final OrderCallback orderCallback;

    OrderResponseCallback(OrderCallback orderCallback) {
        this.orderCallback = orderCallback;
    }

    @Override
    public void onFailure(Call<BaseResponse<Order>> call, Throwable t) {
        // The trace is printed before the cancel check, so cancelled calls still log it.
        t.printStackTrace();

        if (call.isCanceled()) {
            return;
        }

        PayRequests.handleNetworkError(t, orderCallback);
    }

    @Override
    public void onResponse(Call<BaseResponse<Order>> call, Response<BaseResponse<Order>> response) {
        if (call.isCanceled()) {
            return;
        }

        PayRequests.handleOrderResponse(response, orderCallback);
    }
}
