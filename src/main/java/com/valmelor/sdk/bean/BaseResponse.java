/*
 * Generic Gson-mapped envelope: T is the type of data, and the fields are read from the keys code,
 * msg and data; getErrorMsg returns msg.
 */
package com.valmelor.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Every answer of the SDK server: a code (0 is success), a message and the data.
 */
public class BaseResponse<T> {

    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String msg;
    @SerializedName("data")
    private T data;

    public int getCode() {
        return code;
    }

    public String getErrorMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
