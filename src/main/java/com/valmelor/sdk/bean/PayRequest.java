/*
 * The game's pay request, built with setters and passed on in three forms: toJson for the pay
 * screen's JSON extra, Serializable for an object extra, and toMap for the server's form. JSON and
 * form both use the SerializedName keys, so the pay screen can parse the extra back with Gson.
 */
package com.valmelor.sdk.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

/**
 * What the game asks to be paid. It reaches the pay screen as JSON or as a Serializable extra,
 * and the server as form fields, always under the same names.
 */
public class PayRequest implements Serializable {

    /**
     * Fixed, so a serialized extra still reads back after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * In fen: 600 is 6 yuan.
     */
    @SerializedName("price")
    private int price;
    @SerializedName("product_id")
    private String productId;
    @SerializedName("product_name")
    private String productName;
    @SerializedName("product_desc")
    private String productDesc;
    @SerializedName("order_id")
    private String orderId;
    @SerializedName("role_id")
    private String roleId;
    @SerializedName("role_name")
    private String roleName;
    @SerializedName("role_level")
    private int roleLevel;
    @SerializedName("server_id")
    private String serverId;
    @SerializedName("server_name")
    private String serverName;
    @SerializedName("buy_num")
    private int buyNum;
    @SerializedName("coin_num")
    private int coinNum;
    /**
     * The JSON and form key is notify_url, not the field name.
     */
    @SerializedName("notify_url")
    private String payNotifyUrl;
    @SerializedName("extension")
    private String extension;

    public static String toJson(PayRequest request) {
        return new Gson().toJson(request);
    }

    /**
     * The message for the first missing required value, null when the request can be sent.
     */
    public String validate() {
        // Checks run in this order and the first failure wins: price 0 with an empty productId
        // returns only the price message. productDesc and the role, server and count fields are
        // never checked.
        if (price <= 0) {
            return "price must be above 0";
        }
        if (TextUtils.isEmpty(productId)) {
            return "productId is empty";
        }
        if (TextUtils.isEmpty(productName)) {
            return "productName is empty";
        }
        if (TextUtils.isEmpty(orderId)) {
            return "orderId is empty";
        }
        return null;
    }

    /**
     * Keys match the JSON: price 600 and productId "p1" give price="600" and product_id="p1"; null
     * text fields are left out, and unset ints are sent as "0".
     */
    public Map<String, Object> toMap() {
        return FormFields.of(this);
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    @Override
    public String toString() {
        // Same JSON as toJson, so logging a request shows every field that is set.
        return toJson(this);
    }
}
