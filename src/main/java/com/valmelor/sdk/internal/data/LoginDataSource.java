/*
 * Shared contract for the preferences store, the database store and the repository that joins
 * them, so each login operation can be sent to both stores in the same way.
 */
package com.valmelor.sdk.internal.data;

import android.support.annotation.NonNull;

import java.util.List;

interface LoginDataSource {
    void deleteAllLoginRecord();

    void deleteLoggedUserPwd(String username);

    void insertLoggedUser(@NonNull LoggedUser loggedUser);

    void insertLoginRecord(@NonNull LoginRecord record);

    LoginRecord queryLastLoginRecord();

    List<LoggedUser> queryLoggedUsers();

    void updateLoggedUserAvatar(String username, String avatar);

    void updateLoggedUserPwd(String username, String pwd);
}
