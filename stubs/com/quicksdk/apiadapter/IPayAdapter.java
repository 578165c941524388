// Stand-in for the aggregation host framework's pay adapter interface (not served by any registry): only the members the adapters call.
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public interface IPayAdapter {
    void charge(Activity context, OrderInfo orderInfo, GameRoleInfo roleInfo);

    String getPayParams();

    void pay(Activity context, String sdkOrderId, String productId, OrderInfo orderInfo, GameRoleInfo roleInfo);
}
