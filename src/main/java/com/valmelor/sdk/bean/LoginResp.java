/*
 * Adds mobile to UserInfo's fields; the inherited toString prints neither mobile nor the token.
 */
package com.valmelor.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to a login: the user, and the mobile number bound to it.
 */
public class LoginResp extends UserInfo {

    @SerializedName("mobile")
    private String mobile;

    public String getMobile() {
        return mobile;
    }
}
