/*
 * Static entry point for code outside the package: every method forwards unchanged to the single
 * AccountRepository, which writes to both the preferences and database stores and reads from both.
 * The private constructor stops the class being instantiated. Methods marked WorkerThread are
 * meant to be called off the main thread, because they reach the database through that repository.
 */
package com.valmelor.sdk.internal.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import java.util.List;

public final class KYSDKRepository {
    private static final String TAG = "KYSDKRepository";

    private KYSDKRepository() {
    }

    public static void deleteAllLoginRecord() {
        AccountRepository.getInstance().deleteAllLoginRecord();
    }

    public static void deleteLoggedUserPwd(String username) {
        AccountRepository.getInstance().deleteLoggedUserPwd(username);
    }

    @WorkerThread
    public static void insertLoggedUser(@NonNull LoggedUser user) {
        AccountRepository.getInstance().insertLoggedUser(user);
    }

    @WorkerThread
    public static void insertLoginRecord(@NonNull LoginRecord record) {
        AccountRepository.getInstance().insertLoginRecord(record);
    }

    /**
     * Null when neither store holds a usable login record.
     */
    @Nullable
    @WorkerThread
    public static LoginRecord queryLastLoginRecord() {
        return AccountRepository.getInstance().queryLastLoginRecord();
    }

    @WorkerThread
    public static List<LoggedUser> queryLoggedUsers() {
        return AccountRepository.getInstance().queryLoggedUsers();
    }

    public static void updateLoggedUserAvatar(String username, String avatar) {
        AccountRepository.getInstance().updateLoggedUserAvatar(username, avatar);
    }

    public static void updateLoggedUserPwd(String username, String pwd) {
        AccountRepository.getInstance().updateLoggedUserPwd(username, pwd);
    }
}
