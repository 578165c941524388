/*
 * Copies users from a legacy database file into the current logged_user table once per app
 * install. A SharedPreferences flag gates the work. migrateData reads the current rows and the
 * legacy rows, keeps only legacy users that are not already present, and inserts them. Legacy
 * columns are mapped onto LoggedUser with a fixed avatar URL. Passwords are passed through
 * PasswordEncrypt.encode on the way in.
 */
package com.valmelor.sdk.internal.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.valmelor.sdk.KYInnerApi;
import com.valmelor.sdk.internal.PasswordEncrypt;
import com.valmelor.sdk.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class DatabaseMigrator {

    private static final String LOG_TAG = "DatabaseMigrate";

    private static final String DEFAULT_AVATAR_URL = "http://img.vendor.example/upload/files/default_head_photo.png";
    private static final String OLD_DB_FILE_NAME = "sdk2.bin";

    private static final String PREFS_NAME = "prefs";
    private static final String FIRST_OPEN_FLAG_KEY = "first_open_database";

    private DatabaseMigrator() {
    }

    /**
     * No _ID value is put, so SQLite assigns the row id. The stored password is the encoded form
     * of the user's password.
     */
    private static ContentValues toContentValues(@NonNull LoggedUser loggedUser) {
        ContentValues values = new ContentValues();
        values.put(DatabaseSchema.LoggedUserColumns.UID, loggedUser.getUid());
        values.put(DatabaseSchema.LoggedUserColumns.USERNAME, loggedUser.getUsername());
        values.put(DatabaseSchema.LoggedUserColumns.PWD, PasswordEncrypt.encode(loggedUser.getPwd()));
        values.put(DatabaseSchema.LoggedUserColumns.AVATAR, loggedUser.getAvatar());
        values.put(DatabaseSchema.LoggedUserColumns.APP_NAME, loggedUser.getApp());
        values.put(DatabaseSchema.LoggedUserColumns.LOGGED_TIME, loggedUser.getLoggedTime());
        return values;
    }

    /**
     * Returns the elements of subtracted that subtractor does not contain, compared with equals
     * through List.contains. For example, subtractor [A] and subtracted [A, B] give [B]. An empty
     * subtractor returns the subtracted list itself, not a copy. An empty subtracted list returns
     * an immutable empty list.
     */
    private static <T> List<T> subtractList(List<T> subtractor, List<T> subtracted) {
        if (subtractor.isEmpty())
            return subtracted;
        if (subtracted.isEmpty())
            return Collections.emptyList();

        List<T> result = new ArrayList<>();
        for (T element : subtracted) {
            if (!subtractor.contains(element)) {
                result.add(element);
            }
        }
        return result;
    }

    /**
     * The flag defaults to true, so a fresh install migrates on its first database open. It is set
     * to false even when migrateData throws, so a failed migration is never retried.
     */
    static void migrate(SQLiteDatabase database) {
        Logger.d(LOG_TAG, "startMigrate: 调用迁移数据");
        Context context = KYInnerApi.getInstance().appContext();
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        boolean firstOpen = preferences.getBoolean(FIRST_OPEN_FLAG_KEY, true);
        if (firstOpen) {
            try {
                Logger.d(LOG_TAG, "startMigrate: 第一次打开数据库，开始迁移数据...");
                migrateData(database);
            } catch (Exception e) {
                e.printStackTrace();
            }
            preferences.edit().putBoolean(FIRST_OPEN_FLAG_KEY, false).apply();
        }
    }

    private static void migrateData(SQLiteDatabase database) throws Exception {
        // A missing legacy file is normal, for example on a new device, and ends migration
        // quietly.
        File file = DatabaseHelper.getStorageFile(OLD_DB_FILE_NAME);
        if (file == null || !file.exists())
            return;

        // The current rows are read before opening the legacy file, so users already migrated or
        // logged in are not inserted twice.
        List<LoggedUser> newDBData = readNewUsers(database);
        Logger.d(LOG_TAG, "migrateData: newDBData size = " + newDBData.size());

        // openOrCreateDatabase is reached only after the exists check, so no empty legacy file is
        // created here. The finally block closes the handle even if reading throws.
        SQLiteDatabase oldDatabase = SQLiteDatabase.openOrCreateDatabase(file, null);
        List<LoggedUser> oldDBData;
        try {
            oldDBData = readOldUsers(oldDatabase);
        } finally {
            oldDatabase.close();
        }
        Logger.d(LOG_TAG, "migrateData: oldDBData size = " + oldDBData.size());

        List<LoggedUser> data = subtractList(newDBData, oldDBData);
        Logger.d(LOG_TAG, "migrateData: 去重后的大小" + data.size());

        for (LoggedUser user : data) {
            // The insert result is ignored. A row whose uid already exists fails the UNIQUE
            // constraint and is skipped, since insert reports failure by returning -1 instead of
            // throwing.
            database.insert(DatabaseSchema.LoggedUserColumns.TABLE_NAME, null, toContentValues(user));
        }
        Logger.d(LOG_TAG, "migrateData: 数据迁移完成，数据总量" + data.size());
    }

    @NonNull
    private static List<LoggedUser> readNewUsers(SQLiteDatabase database) {
        List<LoggedUser> newDBData = new ArrayList<>();
        Cursor newDBCursor = database.rawQuery("SELECT * FROM " + DatabaseSchema.LoggedUserColumns.TABLE_NAME, null);

        if (newDBCursor != null) {
            while (newDBCursor.moveToNext()) {
                LoggedUser user = LoggedUser.fromCursor(newDBCursor);
                newDBData.add(user);
            }
        }
        if (newDBCursor != null)
            newDBCursor.close();
        return newDBData;
    }

    @NonNull
    private static List<LoggedUser> readOldUsers(SQLiteDatabase database) {
        List<LoggedUser> oldDBData = new ArrayList<>();
        Cursor oldDBCursor = database.rawQuery("SELECT * FROM user_v2;", null);

        if (oldDBCursor != null) {
            while (oldDBCursor.moveToNext()) {
                String uid = oldDBCursor.getString(oldDBCursor.getColumnIndex("uuid"));
                String username = oldDBCursor.getString(oldDBCursor.getColumnIndex("unid"));
                String password = oldDBCursor.getString(oldDBCursor.getColumnIndex("pawd"));
                String app = oldDBCursor.getString(oldDBCursor.getColumnIndex("game"));
                long loggedTime = oldDBCursor.getLong(oldDBCursor.getColumnIndex("time"));
                LoggedUser loggedUser = new LoggedUser(uid, username, password, DEFAULT_AVATAR_URL, app, loggedTime);
                oldDBData.add(loggedUser);
            }
        }

        if (oldDBCursor != null) {
            oldDBCursor.close();
        }
        return oldDBData;
    }
}
