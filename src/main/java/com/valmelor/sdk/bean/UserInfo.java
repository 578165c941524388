/*
 * Gson-mapped user that KYInnerApi stores as the logged user and passes to the receiver.
 */
package com.valmelor.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The logged-in user as the game sees it.
 */
public class UserInfo {

    @SerializedName("userid")
    private String userId;
    @SerializedName("username")
    private String username;
    /**
     * Filled from the server's sessionid key.
     */
    @SerializedName("sessionid")
    private String accessToken;

    /**
     * No-argument form for parsing; the fields stay null until Gson fills them.
     */
    public UserInfo() {
    }

    public UserInfo(String userId, String username, String accessToken) {
        this.userId = userId;
        this.username = username;
        this.accessToken = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public String toString() {
        // Leaves out accessToken, so printing a user shows only the id and name.
        return "UserInfo{userId='" + userId + "', username='" + username + "'}";
    }
}
