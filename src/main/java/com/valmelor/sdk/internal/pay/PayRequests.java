/*
 * Builds the create-order request and maps its result onto an OrderCallback with numeric error
 * codes. Both public entry points validate the PayRequest and require a logged-in user. Both then
 * add the user id, session and release id and share postOrder. OrderResponseCallback later calls
 * handleNetworkError or handleOrderResponse. Local failures use 6002, timeouts 6003, other
 * transport failures and non-2xx replies 6004, and server-side errors 6005.
 */
package com.valmelor.sdk.internal.pay;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.valmelor.sdk.KYGameSdk;
import com.valmelor.sdk.KYInnerApi;
import com.valmelor.sdk.bean.BaseResponse;
import com.valmelor.sdk.bean.Order;
import com.valmelor.sdk.bean.PayRequest;
import com.valmelor.sdk.bean.UserInfo;
import com.valmelor.sdk.internal.http.HttpApi;
import com.valmelor.sdk.util.Logger;

import java.net.SocketTimeoutException;
import java.util.Map;

import retrofit2.Response;

public final class PayRequests {

    private static final String LOG_TAG = "KYGameSdk";

    private PayRequests() {
        throw new IllegalStateException("Not instantiation");
    }

    /**
     * 向服务器请求创建一笔订单。
     *
     * @param request  支付请求参数封装对象。
     * @param callback 下单结果的回调接口。
     */
    public static void createOrder(@NonNull PayRequest request,
                                   @NonNull OrderCallback callback) {
        // 参数校验
        String errorMsg = request.validate();
        // validate returns null for a valid request. Any other text is only logged, and the caller
        // sees the fixed message with code 6002.
        if (errorMsg != null) {
            Logger.d(LOG_TAG, "支付失败，参数校验错误 == " + errorMsg);
            callback.orderFailure(6002, "支付参数校验失败");
            return;
        }

        Logger.d(LOG_TAG, "请求支付: == " + request.toString());
        Map<String, Object> params = request.toMap();

        // 添加用户信息到下单参数
        UserInfo user = KYGameSdk.loggedUser();
        // A validation failure and a missing login both report 6002, so only the message text
        // tells them apart.
        if (user == null) {
            Logger.d(LOG_TAG, "支付失败，未登录");
            callback.orderFailure(6002, "未登录");
            return;
        }

        params.put("userid", user.getUserId());
        params.put("sessionid", user.getAccessToken());
        params.put("isid", KYInnerApi.getInstance().releaseId());

        // This flag is added only here; createOrderWithExtras does not send it unless the caller
        // puts it in extras.
        params.put("fx_order_for_yyb", true);

        postOrder(params, callback);
    }

    public static void createOrderWithExtras(@NonNull PayRequest request,
                                             @Nullable Map<String, Object> extras,
                                             @NonNull OrderCallback callback) {
        // 参数校验
        String errorMsg = request.validate();
        if (errorMsg != null) {
            Logger.d(LOG_TAG, "支付失败，参数校验错误 == " + errorMsg);
            callback.orderFailure(6002, "支付参数校验失败");
            return;
        }

        Logger.d(LOG_TAG, "请求支付: == " + request.toString());
        Map<String, Object> params = request.toMap();

        // 添加用户信息到下单参数
        UserInfo user = KYGameSdk.loggedUser();
        if (user == null) {
            Logger.d(LOG_TAG, "支付失败，未登录");
            callback.orderFailure(6002, "未登录");
            return;
        }

        params.put("userid", user.getUserId());
        params.put("sessionid", user.getAccessToken());
        params.put("isid", KYInnerApi.getInstance().releaseId());

        // Extras are added last, so a key in extras replaces the same key taken from the request,
        // including userid, sessionid and isid.
        if (extras != null) {
            params.putAll(extras);
        }

        postOrder(params, callback);
    }

    private static void postOrder(@NonNull Map<String, Object> params, @NonNull OrderCallback callback) {
        HttpApi.getInstance().createOrder(params)
                .enqueue(new OrderResponseCallback(callback));
    }

    static void handleNetworkError(Throwable throwable, @NonNull OrderCallback callback) {

        // Only SocketTimeoutException maps to 6003; every other throwable, including other IO
        // errors, maps to 6004.
        if (throwable instanceof SocketTimeoutException) {
            // 连接超时
            callback.orderFailure(6003, "网络连接超时");
        } else {
            // 网络错误
            callback.orderFailure(6004, "网络连接失败");
        }

    }

    static void handleOrderResponse(Response<BaseResponse<Order>> response, @NonNull OrderCallback callback) {
        if (response.isSuccessful()) {
            BaseResponse<Order> data = response.body();

            if (data == null) {
                // 响应数据错误
                callback.orderFailure(6005, "服务器返回错误");
                return;
            }

            // Only codes 0 and 1 reach orderSuccess; every other code forwards the server's own
            // error message under 6005.
            int code = data.getCode();
            Order orderData = data.getData();
            if (code == 0) {
                // 下单成功
                callback.orderSuccess(orderData);
            } else if (code == 1) {
                // 下单成功，标记为 XK 支付
                orderData.setPayWithXK(true);
                callback.orderSuccess(orderData);
            } else {
                // 下单失败
                callback.orderFailure(6005, data.getErrorMsg());
            }
        } else {
            // 网络连接失败
            callback.orderFailure(6004, "网络连接失败");
        }
    }
}
