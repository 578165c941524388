/*
 * Stores users in the SQLite table logged_user, matched by username, and login records in
 * logged_records, matched by uid, using databases obtained from DatabaseHelper. Every public
 * method opens a database, does one read or one write, and closes the cursor and database before
 * returning. If the helper returns null, writes do nothing and reads return null or an empty list.
 * Inserts work as upserts: a lookup first, then an update of the matching row or an insert.
 * Passwords go through PasswordEncrypt.encode when written, and LoggedUser.fromCursor decodes them
 * when read.
 */
package com.valmelor.sdk.internal.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.valmelor.sdk.internal.PasswordEncrypt;
import com.valmelor.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

final class StorageDataSource implements LoginDataSource {
    private static final String TAG = "StorageDataSource";

    /**
     * With update true, uid and username are left out because they identify the row, and
     * logged_time becomes the current clock instead of the user's own time. Example: a user
     * stamped 1000 who is saved again at 5000 gets 5000. Mobile is never stored.
     */
    private ContentValues buildUserValues(@NonNull LoggedUser loggedUser, boolean update) {
        ContentValues cv = new ContentValues();
        if (!update) {
            cv.put("uid", loggedUser.getUid());
            cv.put("username", loggedUser.getUsername());
        }
        cv.put("pwd", PasswordEncrypt.encode(loggedUser.getPwd()));
        cv.put("avatar", loggedUser.getAvatar());
        cv.put("app_name", loggedUser.getApp());
        cv.put("logged_time", update ? System.currentTimeMillis() : loggedUser.getLoggedTime());
        return cv;
    }

    /**
     * Unlike buildUserValues, the update path still writes uid and username; only logged_time
     * switches to the current clock.
     */
    private ContentValues buildRecordValues(@NonNull LoginRecord record, boolean update) {
        ContentValues cv = new ContentValues();
        cv.put("username", record.getUsername());
        cv.put("mobile", record.getMobile());
        cv.put("uid", record.getUid());
        cv.put("session_id", record.getSessionId());
        cv.put("app_id", record.getAppId());
        cv.put("logged_time", update ? System.currentTimeMillis() : record.getLoggedTime());
        return cv;
    }

    private static void closeCursor(Cursor cursor) {
        if (cursor != null) cursor.close();
    }

    private static void closeDatabase(SQLiteDatabase database) {
        if (database != null) database.close();
    }

    @Override
    public void deleteAllLoginRecord() {
        SQLiteDatabase database = DatabaseHelper.openDatabase();
        if (database != null) {
            Logger.d(TAG, "deleteAllLoginRecord: 删除所有登录记录");
            // Clears the whole logged_records table; logged_user rows are kept.
            database.delete("logged_records", null, null);
            closeDatabase(database);
        }
    }

    @Override
    public void deleteLoggedUserPwd(String username) {
        SQLiteDatabase database = DatabaseHelper.openDatabase();
        if (database != null) {
            Logger.d(TAG, "deleteLoggedUserPwd: 删除用户密码 username = " + username);
            ContentValues cv = new ContentValues();
            // Stored unencoded as an empty string, which LoggedUser.fromCursor leaves as is
            // instead of decoding.
            cv.put("pwd", "");
            String whereClause = "username=?";
            database.update("logged_user", cv, whereClause, new String[]{username});
            closeDatabase(database);
        }
    }

    @Override
    public void insertLoggedUser(@NonNull LoggedUser loggedUser) {
        SQLiteDatabase database = DatabaseHelper.openDatabase();
        if (database != null) {
            Logger.d(TAG, "insertLoggedUser: 开始插入登录用户数据 username = " + loggedUser.getUsername());
            // The lookup is by username, so a user with the same username but a new uid updates
            // the existing row and keeps the old uid.
            Cursor cursor = database.rawQuery("SELECT * FROM logged_user WHERE username=?", new String[]{loggedUser.getUsername()});
            if (cursor != null && cursor.getCount() > 0) {
                Logger.d(TAG, "insertLoggedUser: 登录用户数据已存在，开始更新");
                // Updates while the cursor is still open; the cursor is closed in both branches
                // before the database is closed.
                updateLoggedUser(database, loggedUser);
                closeCursor(cursor);
                closeDatabase(database);
            } else {
                closeCursor(cursor);
                database.insert("logged_user", null, buildUserValues(loggedUser, false));
                closeDatabase(database);
            }
        }
    }

    @Override
    public void insertLoginRecord(@NonNull LoginRecord record) {
        SQLiteDatabase database = DatabaseHelper.openDatabase();
        if (database != null) {
            Logger.d(TAG, "insertLoginRecord: 插入登录记录 uid = " + record.getUid());
            // One row per uid: logging in again updates that row with the current time rather than
            // adding a new one.
            Cursor cursor = database.rawQuery("SELECT * FROM logged_records WHERE uid=?", new String[]{record.getUid()});
            if (cursor != null && cursor.getCount() > 0) {
                closeCursor(cursor);
                updateLoginRecord(database, record);
                closeDatabase(database);
            } else {
                closeCursor(cursor);
                database.insert("logged_records", null, buildRecordValues(record, false));
                closeDatabase(database);
            }
        }
    }

    @Override
    public LoginRecord queryLastLoginRecord() {
        LoginRecord record = null;
        SQLiteDatabase database = DatabaseHelper.getDatabase();
        if (database != null) {
            // LIMIT 0,1 means offset 0 and count 1, so the query gives only the row with the
            // highest logged_time.
            Cursor cursor = database.rawQuery("SELECT * FROM logged_records ORDER BY logged_time DESC LIMIT 0,1", null);
            if (cursor != null && cursor.getCount() > 0) {
                // Moves from before the first row onto it, since fromCursor reads the current row.
                cursor.moveToNext();
                record = LoginRecord.fromCursor(cursor);
            }
            closeCursor(cursor);
            closeDatabase(database);
        }
        return record;
    }

    @Override
    public List<LoggedUser> queryLoggedUsers() {
        List<LoggedUser> users = new ArrayList<>();
        SQLiteDatabase database = DatabaseHelper.getDatabase();
        if (database != null) {
            // Newest first, so the repository's merged list begins with the most recently saved
            // database user.
            Cursor cursor = database.rawQuery("SELECT * FROM logged_user order by logged_time DESC", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    users.add(LoggedUser.fromCursor(cursor));
                }
            }
            closeCursor(cursor);
            closeDatabase(database);
        }

        return users;
    }

    @Override
    public void updateLoggedUserAvatar(String username, String newAvatar) {
        SQLiteDatabase database = DatabaseHelper.openDatabase();
        if (database != null) {
            Logger.d(TAG, "updateLoggedUserAvatar: 开始更新已登录用户头像 username = " + username);
            ContentValues cv = new ContentValues();
            cv.put("avatar", newAvatar);
            String whereClause = "username=?";
            // Matches by username; if no row matches, nothing changes and no row is inserted.
            database.update("logged_user", cv, whereClause, new String[]{username});
            closeDatabase(database);
        }
    }

    @Override
    public void updateLoggedUserPwd(String username, String pwd) {
        SQLiteDatabase database = DatabaseHelper.openDatabase();
        if (database != null) {
            Logger.d(TAG, "updateLoggedUserPwd: 开始更新已登录用户密码 username = " + username);
            ContentValues cv = new ContentValues();
            // Encoded the same way as on insert, so fromCursor can decode it.
            cv.put("pwd", PasswordEncrypt.encode(pwd));
            String whereClause = "username=?";
            database.update("logged_user", cv, whereClause, new String[]{username});
            closeDatabase(database);
        }
    }

    private void updateLoggedUser(SQLiteDatabase database, @NonNull LoggedUser loggedUser) {
        String whereClause = "username=?";
        // Identifies the row by username, the same key the lookup in insertLoggedUser used.
        database.update("logged_user", buildUserValues(loggedUser, true), whereClause, new String[]{loggedUser.getUsername()});
    }

    private void updateLoginRecord(SQLiteDatabase database, LoginRecord record) {
        String whereClause = "uid=?";
        // Identifies the row by uid, the same key the lookup in insertLoginRecord used.
        database.update("logged_records", buildRecordValues(record, true), whereClause, new String[]{record.getUid()});
    }
}
