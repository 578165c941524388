/*
 * Receives the outcome of creating an order: the order itself, or a failure code with its text.
 */
package com.valmelor.sdk.internal.pay;

import com.valmelor.sdk.bean.Order;

/**
 * The result of PayRequests.createOrder: the order, or a 6002-6005 code with its message.
 */
public interface OrderCallback {

    void orderSuccess(Order order);

    void orderFailure(int code, String msg);
}
