/*
 * Holds the table and column names used by DatabaseHelper's CREATE statements and by the
 * migrator's queries and inserts. Each nested interface inherits _ID from BaseColumns, which
 * becomes the integer primary key.
 */
package com.valmelor.sdk.internal.data;

import android.provider.BaseColumns;

interface DatabaseSchema {

    interface LoggedUserColumns extends BaseColumns {
        String TABLE_NAME = "logged_user";
        String UID = "uid";
        String USERNAME = "username";
        String PWD = "pwd";
        String AVATAR = "avatar";
        String APP_NAME = "app_name";
        String LOGGED_TIME = "logged_time";
    }

    interface LoginRecordColumns extends BaseColumns {
        String TABLE_NAME = "logged_records";
        String USERNAME = "username";
        String MOBILE = "mobile";
        String UID = "uid";
        String SESSION_ID = "session_id";
        String APP_ID = "app_id";
        String LOGGED_TIME = "logged_time";
    }

}
