/*
 * Turns a QuickSDK order plus the game's role info into a KYGameSdk PayRequest, and passes the
 * payment outcome on to QuickSDK's pay notifier. pay stores the order and the SDK order id before
 * it builds the request. The later outcome calls read that stored state: SdkAdapter's event
 * receiver calls paySuccessed and payFailed(String). charge is empty, so payment works only
 * through pay. paySuccessed, payCanceled and payFailed(Throwable) read orderInfo without a null
 * check, so they need an earlier pay call that stored an order.
 */
package com.quicksdk.apiadapter.xinkuaigame;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;
import com.valmelor.sdk.KYGameSdk;
import com.valmelor.sdk.bean.PayRequest;

public class PayAdapter implements IPayAdapter {

    private String logTag = ActivityAdapter.logTag;

    private static class AdapterHolder {
        static final PayAdapter INSTANCE = new PayAdapter();
    }

    public static PayAdapter getInstance() {
        return AdapterHolder.INSTANCE;
    }

    /**
     * The last order passed to pay. A second pay replaces it before the first one's result
     * arrives, so any later callback then reports the newer order.
     */
    private OrderInfo orderInfo;

    //sdk sdkorderId
    private String sdkOrderId;

    @Override
    public void charge(Activity context, OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
    }

    public String getCallbackURL() {
        // Joins the fixed callback base with the channel type and the product code, separated by a
        // slash.
        return new StringBuilder().append("http://callback.sdk.quicksdk.net/callback/").append(AppConfig.getInstance().getChannelType()).append("/").append(AppConfig.getInstance().getProductCode()).toString();
    }

    public String getGoodsDes() {
        // The count is left out when it is 1: count 3 with goods "Gem" gives "3Gem", and count 1
        // gives "Gem".
        return new StringBuilder().append(orderInfo.getCount() == 1 ? "" : orderInfo.getCount()).append(orderInfo.getGoodsName()).toString();
    }

    public String getOrderId() {
        // Uses the SDK order id when it is non-empty and falls back to the game's CP order id when
        // it is null or "".
        return TextUtils.isEmpty(sdkOrderId) ? orderInfo.getCpOrderID() : sdkOrderId;
    }

    @Override
    public String getPayParams() {
        return null;
    }

    @Override
    public void pay(Activity context, String sdkOrderId, String productId, OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
        Log.d(logTag, "pay");
        // This check comes before the fields are stored, so the previous order is kept;
        // payFailed(String) copes with the null order.
        if (orderInfo == null) {
            Log.e(logTag, "pay orderInfo is null error, return");
            payFailed("没有订单信息");
            return;
        }
        // Stored before the request is built, because getOrderId and the outcome callbacks read
        // these fields.
        this.sdkOrderId = sdkOrderId;
        this.orderInfo = orderInfo;
//把游戏设置的信息传递给sdk

        try {
            CheckGameRoleInfo.setGameRoleInfo(gameRoleInfo);
            PayRequest request = new PayRequest();
            // The amount in fen, rounded to the nearest fen: 6.0 gives 600, and 19.9 gives 1990.
            request.setPrice((int) Math.round(orderInfo.getAmount() * 100));//设置充值金额
            request.setProductId(orderInfo.getGoodsID());
            request.setProductName(orderInfo.getGoodsName());
            request.setProductDesc(orderInfo.getGoodsDesc());
            request.setOrderId(getOrderId());
            request.setRoleId(gameRoleInfo.getGameRoleID());
            request.setRoleName(gameRoleInfo.getGameRoleName());
            Log.d(logTag, "roleInfo.getGameRoleLevel()========" + gameRoleInfo.getGameRoleLevel());
            try {
                // A level that is not a number, such as "" or "12a", is sent as 0.
                request.setRoleLevel(Integer.parseInt(gameRoleInfo.getGameRoleLevel()));//角色等级
            } catch (Exception e) {
                request.setRoleLevel(0);//角色等级
            }
            request.setServerId(gameRoleInfo.getServerID());
            request.setServerName(gameRoleInfo.getServerName());
            // Always 1, whatever count the order carries.
            request.setBuyNum(1);//购买数量
            request.setCoinNum(0);//不要动，不需要自行计算
            request.setPayNotifyUrl(getCallbackURL());//服务端回调通知地址
            // The same id as setOrderId, so the server callback can match the order.
            request.setExtension(getOrderId());//回调原样返回
            KYGameSdk.pay(request);
        } catch (Exception err) {
            ExCollector.reportError(err, ExNode.PAY);
            payFailed(err);
        }

    }


    public void payCanceled() {
        Log.d(logTag, "pay canceled");
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            QuickSDK.getInstance().getPayNotifier().onCancel(orderInfo.getCpOrderID());
        }
    }

    public void payFailed(String content) {
        Log.e(logTag, "pay failed: " + content);
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            // no order may be stored yet when pay() is called without order info
            String cpOrderId = orderInfo == null ? "" : orderInfo.getCpOrderID();
            // Empty strings take the place of a missing order id or message.
            QuickSDK.getInstance().getPayNotifier().onFailed(cpOrderId, (content == null) ? "" : content, "");
        }
    }

    public void payFailed(Throwable e) {
        Log.e(logTag, "pay failed");
        SdkAdapter.printThrowableInfo(e);
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            // The exception message can be null and is passed on unchanged.
            QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(), e.getMessage(), "");
        }
    }

    public void paySuccessed() {
        Log.d(logTag, "pay success");
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            // Passes the stored sdkOrderId as given to pay, which can be null or empty, not the
            // fallback that getOrderId picks.
            QuickSDK.getInstance().getPayNotifier().onSuccess(sdkOrderId, orderInfo.getCpOrderID(), orderInfo.getExtrasParams());
        }
    }

}
