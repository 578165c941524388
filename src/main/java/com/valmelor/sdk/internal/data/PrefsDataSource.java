/*
 * Keeps at most one logged-in user, under A_ keys, and one login record, under R_ keys, in a
 * private SharedPreferences file; each insert overwrites the previous one. Writes use apply, which
 * updates memory at once and writes to disk in the background. Per-user updates and deletes touch
 * the stored user only when the username matches. Reads return null, not an empty value, when
 * required fields are missing.
 */
package com.valmelor.sdk.internal.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.valmelor.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

final class PrefsDataSource implements LoginDataSource {
    private static final String TAG = "AccountPrefsDataSource";
    private static final String PREFS_NAME = "ky_accounts";

    /** ky_accounts prefs中 已登录的用户记录 的字段 */
    private static final String KEY_A_UID = "A_UID";
    private static final String KEY_A_USERNAME = "A_USERNAME";
    private static final String KEY_A_PASSWORD = "A_PASSWORD";
    private static final String KEY_A_AVATAR = "A_AVATAR";
    private static final String KEY_A_MOBILE = "A_MOBILE";
    private static final String KEY_A_APP_NAME = "A_APP_NAME";
    private static final String KEY_A_LOGGED_TIME = "A_LOGGED_TIME";

    /** ky_accounts prefs中 登录记录 的字段 */
    private static final String KEY_R_UID = "R_UID";
    private static final String KEY_R_USERNAME = "R_USERNAME";
    private static final String KEY_R_MOBILE = "R_MOBILE";
    private static final String KEY_R_SESSION_ID = "R_SESSION_ID";
    private static final String KEY_R_APP_ID = "R_APP_ID";
    private static final String KEY_R_LOGGED_TIME = "R_LOGGED_TIME";

    private final SharedPreferences prefs;

    PrefsDataSource(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The prefs hold one user, the last saved: changes for any other name are not theirs. */
    private boolean isPrefsUser(String username) {
        // TextUtils.equals treats two nulls as equal, so a null username matches while no user is
        // stored; the calls below then write a lone password or avatar key.
        return TextUtils.equals(username, prefs.getString(KEY_A_USERNAME, null));
    }

    @Override
    public void deleteAllLoginRecord() {
        // Removes only the R_ record keys; the stored user under the A_ keys is kept.
        prefs.edit().remove(KEY_R_UID)
                .remove(KEY_R_USERNAME)
                .remove(KEY_R_MOBILE)
                .remove(KEY_R_SESSION_ID)
                .remove(KEY_R_APP_ID)
                .remove(KEY_R_LOGGED_TIME)
                .apply();
    }

    @Override
    public void deleteLoggedUserPwd(String username) {
        if (!isPrefsUser(username)) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        // Stores an empty string instead of removing the key, so queryLoggedUsers still returns
        // this user, with an empty password.
        editor.putString(KEY_A_PASSWORD, "");
        editor.apply();
    }

    @Override
    public void insertLoggedUser(@NonNull LoggedUser loggedUser) {
        // Overwrites every A_ key. A null field passed to putString removes that key, which can
        // make queryLoggedUsers reject the user later, for example when the avatar is null.
        Log.d(TAG, "saveLoggedUser: 保存登录用户到Prefs");
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_A_UID, loggedUser.getUid());
        editor.putString(KEY_A_USERNAME, loggedUser.getUsername());
        editor.putString(KEY_A_PASSWORD, loggedUser.getPwd());
        editor.putString(KEY_A_AVATAR, loggedUser.getAvatar());
        editor.putString(KEY_A_MOBILE, loggedUser.getMobile());
        editor.putString(KEY_A_APP_NAME, loggedUser.getApp());
        editor.putLong(KEY_A_LOGGED_TIME, loggedUser.getLoggedTime());
        editor.apply();
    }

    @Override
    public void insertLoginRecord(@NonNull LoginRecord record) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_R_UID, record.getUid());
        editor.putString(KEY_R_USERNAME, record.getUsername());
        editor.putString(KEY_R_MOBILE, record.getMobile());
        editor.putString(KEY_R_SESSION_ID, record.getSessionId());
        editor.putInt(KEY_R_APP_ID, record.getAppId());
        editor.putLong(KEY_R_LOGGED_TIME, record.getLoggedTime());
        editor.apply();
    }

    @Override
    public LoginRecord queryLastLoginRecord() {
        String uid = prefs.getString(KEY_R_UID, null);
        String username = prefs.getString(KEY_R_USERNAME, null);
        String mobile = prefs.getString(KEY_R_MOBILE, null);
        String sessionId = prefs.getString(KEY_R_SESSION_ID, null);
        int appId = prefs.getInt(KEY_R_APP_ID, 0);
        long loggedTime = prefs.getLong(KEY_R_LOGGED_TIME, 0L);
        LoginRecord record = null;
        // A record exists only when both uid and session id are non-empty; username and mobile may
        // be null, appId falls back to 0 and loggedTime to 0.
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(sessionId)) {
            record = new LoginRecord(username, mobile, uid, sessionId, appId, loggedTime);
        }
        return record;
    }

    @Override
    public List<LoggedUser> queryLoggedUsers() {
        Logger.d(TAG, "getLoggedUsers: 获取Prefs已登录账号记录");

        String uid = prefs.getString(KEY_A_UID, null);
        String username = prefs.getString(KEY_A_USERNAME, null);
        String pwd = prefs.getString(KEY_A_PASSWORD, null);
        String avatar = prefs.getString(KEY_A_AVATAR, null);
        String mobile = prefs.getString(KEY_A_MOBILE, null);
        String appName = prefs.getString(KEY_A_APP_NAME, null);
        long loggedTime = prefs.getLong(KEY_A_LOGGED_TIME, 0);

        List<LoggedUser> users = null;
        // The user counts only if uid, username, avatar and app name are non-empty and the time is
        // positive; password and mobile may be empty. Example: a user saved with an empty avatar
        // gives null here, so the repository sees no prefs user.
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(username)
                && !TextUtils.isEmpty(avatar) && !TextUtils.isEmpty(appName)
                && loggedTime > 0) {

            users = new ArrayList<>();
            // The five-argument constructor sets the app name from KYUtils and the time to now, so
            // the stored app name and time are used only for the check above.
            users.add(new LoggedUser(uid, username, pwd, avatar, mobile));
        }
        return users;
    }

    @Override
    public void updateLoggedUserAvatar(String username, String newAvatar) {
        if (!isPrefsUser(username)) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        // Reached only for the stored username; any other name leaves the preferences untouched.
        editor.putString(KEY_A_AVATAR, newAvatar);
        editor.apply();
    }

    @Override
    public void updateLoggedUserPwd(String username, String pwd) {
        if (!isPrefsUser(username)) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_A_PASSWORD, pwd);
        editor.apply();
    }
}
