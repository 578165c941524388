/*
 * Gson-mapped order from the server; payWithXK is transient, so parsing leaves it false until
 * setPayWithXK is called.
 */
package com.valmelor.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * An order the server created for a pay request.
 */
public class Order {

    @SerializedName("orderid")
    private String orderId;
    /**
     * A whole number from the server; the example prints it as fen.
     */
    @SerializedName("price")
    private int price;
    @SerializedName("product_name")
    private String productName;
    /**
     * Set when the server answers code 1: the order is paid through the SDK's own pay.
     */
    private transient boolean payWithXK;

    public String getOrderId() {
        return orderId;
    }

    public int getPrice() {
        return price;
    }

    public String getProductName() {
        return productName;
    }

    public boolean isPayWithXK() {
        return payWithXK;
    }

    public void setPayWithXK(boolean payWithXK) {
        this.payWithXK = payWithXK;
    }
}
