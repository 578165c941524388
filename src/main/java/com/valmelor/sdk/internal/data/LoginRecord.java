/*
 * One login session: who logged in (username, mobile, uid), the session id, an app id, and the
 * login time in ms. Records come from constructors, where the time defaults to now, from database
 * rows through fromCursor, and from Parcels. The Parcel constructor and writeToParcel must keep
 * the same field order. loggedTime is what decides which store's record counts as the latest.
 */
package com.valmelor.sdk.internal.data;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

public class LoginRecord implements Parcelable {
    private String username;
    private String mobile;
    private String uid;
    private String sessionId;
    private int appId;
    private long loggedTime;

    public LoginRecord() {
    }

    /**
     * Same order as writeToParcel writes; the two must change together.
     */
    protected LoginRecord(Parcel in) {
        this.username = in.readString();
        this.mobile = in.readString();
        this.uid = in.readString();
        this.sessionId = in.readString();
        this.appId = in.readInt();
        this.loggedTime = in.readLong();
    }

    public LoginRecord(String username, String mobile, String uid, String sessionId, int appId) {
        // Stamps the current time, so this record ranks as the newest when the two stores are
        // compared.
        this(username, mobile, uid, sessionId, appId, System.currentTimeMillis());
    }

    public LoginRecord(String username, String mobile, String uid, String sessionId, int appId, long loggedTime) {
        this.username = username;
        this.mobile = mobile;
        this.uid = uid;
        this.sessionId = sessionId;
        this.appId = appId;
        this.loggedTime = loggedTime;
    }

    /**
     * The cursor must already be on a logged_records row. The column names must match those that
     * StorageDataSource.buildRecordValues writes.
     */
    static LoginRecord fromCursor(@NonNull Cursor cursor) {
        LoginRecord record = new LoginRecord();
        record.setUsername(cursor.getString(cursor.getColumnIndex("username")));
        record.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
        record.setUid(cursor.getString(cursor.getColumnIndex("uid")));
        record.setSessionId(cursor.getString(cursor.getColumnIndex("session_id")));
        record.setAppId(cursor.getInt(cursor.getColumnIndex("app_id")));
        record.setLoggedTime(cursor.getLong(cursor.getColumnIndex("logged_time")));
        return record;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.username);
        dest.writeString(this.mobile);
        dest.writeString(this.uid);
        dest.writeString(this.sessionId);
        dest.writeInt(this.appId);
        dest.writeLong(this.loggedTime);
    }

    public int getAppId() {
        return appId;
    }

    /**
     * AccountRepository.queryLastLoginRecord compares this across stores; equal times favour the
     * database copy.
     */
    public long getLoggedTime() {
        return loggedTime;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setLoggedTime(long loggedTime) {
        this.loggedTime = loggedTime;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        return "LoginRecord{" +
                "username='" + username + '\'' +
                ", mobile='" + mobile + '\'' +
                ", uid='" + uid + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", appId=" + appId +
                ", loggedTime=" + loggedTime +
                '}';
    }

    public static final Parcelable.Creator<LoginRecord> CREATOR = new LoginRecordCreator();
}
