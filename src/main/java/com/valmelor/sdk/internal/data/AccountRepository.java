/*
 * Keeps login data in two stores behind one LoginDataSource: a SharedPreferences source that holds
 * a single user and a single login record, and a SQLite source that holds many. Every write goes
 * to both stores, preferences first and then the database. Reads ask both stores and combine the
 * answers: the newer login record wins, and the two user lists are joined with duplicate uids
 * dropped. Both sources are static fields, built when the class is first initialised, so the inner
 * API's app context must already exist by the first getInstance call.
 */
package com.valmelor.sdk.internal.data;

import android.support.annotation.NonNull;

import com.valmelor.sdk.KYInnerApi;
import com.valmelor.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

final class AccountRepository implements LoginDataSource {
    private static final String TAG = "AccountRepository";

    /**
     * Built during class initialisation, so KYInnerApi.getInstance().appContext() must already
     * return a usable context the first time getInstance runs.
     */
    private static PrefsDataSource prefsSource = new PrefsDataSource(KYInnerApi.getInstance().appContext());
    private static StorageDataSource storageSource = new StorageDataSource();

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and JVM class
     * initialisation ensures only one instance exists even if several threads make that first call
     * at once.
     */
    private static class SingletonHolder {
        static final AccountRepository INSTANCE = new AccountRepository();
    }

    private AccountRepository() {
    }

    public static AccountRepository getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void deleteAllLoginRecord() {
        prefsSource.deleteAllLoginRecord();
        storageSource.deleteAllLoginRecord();
    }

    @Override
    public void deleteLoggedUserPwd(String username) {
        prefsSource.deleteLoggedUserPwd(username);
        storageSource.deleteLoggedUserPwd(username);
    }

    @Override
    public void insertLoggedUser(@NonNull LoggedUser user) {
        // Equality is by uid only, so an earlier user with the same uid but a different password
        // or avatar is not copied across first; the new values simply replace it below.
        List<LoggedUser> list = prefsSource.queryLoggedUsers();
        /**
         * Prefs中缓存了上一次登录的用户，在存入新用户前先判断Prefs中是否存在用户，
         * 如果Prefs中的用户与新用户不同，需要先将Prefs中的用户保存到数据库中
         */
        if (list != null && list.size() > 0) {
            LoggedUser existedUser = list.get(0);
            if (!existedUser.equals(user)) {
                storageSource.insertLoggedUser(existedUser);
            }
        }
        /**
         * 保存新的登录用户到Prefs和数据库
         */
        prefsSource.insertLoggedUser(user);
        // Goes in last, after any earlier prefs user has been copied, so the database ends with
        // both rows. An existing row with the same username is updated rather than duplicated.
        storageSource.insertLoggedUser(user);
    }

    @Override
    public void insertLoginRecord(@NonNull LoginRecord record) {
        prefsSource.insertLoginRecord(record);
        storageSource.insertLoginRecord(record);
    }

    @Override
    public LoginRecord queryLastLoginRecord() {
        LoginRecord record = null;
        LoginRecord dbRecord = storageSource.queryLastLoginRecord();
        LoginRecord prefsRecord = prefsSource.queryLastLoginRecord();
        // Ties go to the database. Example: db 1000, prefs 1000 gives db; db 900, prefs 1000 gives
        // prefs; db null gives prefs, which may itself be null, so the result can be null.
        if (dbRecord != null && (prefsRecord == null || prefsRecord.getLoggedTime() <= dbRecord.getLoggedTime())) {
            record = dbRecord;
        } else {
            record = prefsRecord;
        }
        return record;
    }

    @Override
    public List<LoggedUser> queryLoggedUsers() {
        List<LoggedUser> dbList = storageSource.queryLoggedUsers();
        List<LoggedUser> prefsList = prefsSource.queryLoggedUsers();
        // Never null; empty when both stores have nothing. Database users come first, newest
        // first, and the prefs user is appended only if no database user has its uid, because
        // contains uses the uid-only equals. For a duplicate uid, the database copy is the one
        // kept.
        List<LoggedUser> users = new ArrayList<>();
        if (dbList != null) {
            Logger.d(TAG, "getLoggedUsers: SD卡账号记录大小 = " + dbList.size());
            for (LoggedUser user : dbList) {
                /**
                 * 过滤掉Uid相同的重复账号
                 */
                if (!users.contains(user)) {
                    users.add(user);
                }
            }
        }
        if (prefsList != null) {
            Logger.d(TAG, "getLoggedUsers: Prefs账号记录大小 = " + prefsList.size());
            for (LoggedUser user : prefsList) {
                /**
                 * 过滤掉Uid相同的重复账号
                 */
                if (!users.contains(user)) {
                    users.add(user);
                }
            }
        }

        return users;
    }

    @Override
    public void updateLoggedUserAvatar(String username, String newAvatar) {
        prefsSource.updateLoggedUserAvatar(username, newAvatar);
        storageSource.updateLoggedUserAvatar(username, newAvatar);
    }

    @Override
    public void updateLoggedUserPwd(String username, String pwd) {
        prefsSource.updateLoggedUserPwd(username, pwd);
        storageSource.updateLoggedUserPwd(username, pwd);
    }
}
