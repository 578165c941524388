/*
 * Value object for a saved account: uid, username, plain password, avatar, app name, login time in
 * ms, and mobile. It moves between components as a Parcel, and the database store builds it from
 * rows through fromCursor. Identity is the uid alone, which the repository's merging and duplicate
 * checks rely on. The Parcel constructor and writeToParcel must keep the same field order.
 */
package com.valmelor.sdk.internal.data;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.valmelor.sdk.internal.PasswordEncrypt;
import com.valmelor.sdk.util.KYUtils;

public class LoggedUser implements Parcelable {
    /**
     * 用户Uid
     */
    private String uid;

    /**
     * 用户名
     */
    private String username;

    /**
     * 用户密码
     */
    private String pwd;

    /**
     * 头像
     */
    private String avatar;

    /**
     * 用户登录的APP
     */
    private String app;

    /**
     * 用户登录的时间戳 ms
     */
    private long loggedTime;

    /**
     * 手机号
     */
    private String mobile;

    public LoggedUser() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; changing one without the other shifts every
     * later field.
     */
    protected LoggedUser(Parcel in) {
        uid = in.readString();
        username = in.readString();
        pwd = in.readString();
        avatar = in.readString();
        app = in.readString();
        loggedTime = in.readLong();
        mobile = in.readString();
    }

    /**
     * @param uid 用户Uid
     */
    @Deprecated
    public LoggedUser(String uid, String username, String password, String avatar) {
        // Leaves mobile null, takes the app name from KYUtils, and stamps the current time.
        this(uid, username, password, avatar, null, KYUtils.getAppName(), System.currentTimeMillis());
    }

    public LoggedUser(String uid, String username, String password, String avatar, String mobile) {
        this(uid, username, password, avatar, mobile, KYUtils.getAppName(), System.currentTimeMillis());
    }

    /**
     * @param uid 用户Uid
     * @param loggedTime 用户登录的时间戳
     */
    public LoggedUser(String uid, String username, String password, String avatar, String app, long loggedTime) {
        this(uid, username, password, avatar, null, app, loggedTime);
    }

    public LoggedUser(String uid, String username, String password, String avatar, String mobile, String app, long loggedTime) {
        this.uid = uid;
        this.username = username;
        this.pwd = password;
        this.avatar = avatar;
        this.mobile = mobile;
        this.app = app;
        this.loggedTime = loggedTime;
    }

    /**
     * Maps the logged_user row the cursor is already positioned on. A stored password is decoded
     * only when it is non-empty, so a password blanked by deleteLoggedUserPwd stays an empty
     * string. Mobile is not read here, so it stays null.
     */
    static LoggedUser fromCursor(@NonNull Cursor c) {
        LoggedUser user = new LoggedUser();
        user.setUid(c.getString(c.getColumnIndex("uid")));
        user.setUsername(c.getString(c.getColumnIndex("username")));
        String pwd = c.getString(c.getColumnIndex("pwd"));
        if (!TextUtils.isEmpty(pwd)) pwd = PasswordEncrypt.decode(pwd);
        user.setPwd(pwd);
        user.setAvatar(c.getString(c.getColumnIndex("avatar")));
        user.setApp(c.getString(c.getColumnIndex("app_name")));
        user.setLoggedTime(c.getLong(c.getColumnIndex("logged_time")));
        return user;
    }

    private void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    private void setLoggedTime(long loggedTime) {
        this.loggedTime = loggedTime;
    }

    private void setPwd(String pwd) {
        this.pwd = pwd;
    }

    private void setUid(String uid) {
        this.uid = uid;
    }

    private void setUsername(String username) {
        this.username = username;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(username);
        dest.writeString(pwd);
        dest.writeString(avatar);
        dest.writeString(app);
        dest.writeLong(loggedTime);
        dest.writeString(mobile);
    }

    @Override
    public boolean equals(Object o) {
        // Only uid is compared: two users with the same uid but different usernames are equal, and
        // two users with null uids are also equal.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LoggedUser that = (LoggedUser) o;

        return uid != null ? uid.equals(that.uid) : that.uid == null;

    }

    public String getApp() {
        return app;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getLoggedTime() {
        return loggedTime;
    }

    /**
     * 获取已设置的手机号
     */
    public String getMobile() {
        return mobile;
    }

    public String getPwd() {
        return pwd;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public int hashCode() {
        // Hashes the uid alone, to stay consistent with equals.
        return uid != null ? uid.hashCode() : 0;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public String toString() {
        return "LoggedUser{" +
                "uid='" + uid + '\'' +
                ", username='" + username + '\'' +
                ", pwd='" + pwd + '\'' +
                ", avatar='" + avatar + '\'' +
                ", app='" + app + '\'' +
                ", loggedTime=" + loggedTime +
                '}';
    }

    public static final Creator<LoggedUser> CREATOR = new LoggedUserCreator();
}
