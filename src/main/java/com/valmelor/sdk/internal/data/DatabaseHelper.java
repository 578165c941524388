/*
 * Opens the SDK's SQLite database file in an SDK folder under external storage. It creates the
 * logged-user and login-record tables when missing, then hands the open handle to DatabaseMigrator
 * so legacy data is imported. Both public accessors run the same open-and-prepare sequence, so
 * every call opens a new handle and repeats the schema and migration steps. The migrator also
 * resolves its legacy file through getStorageFile, so both files share one folder.
 */
package com.valmelor.sdk.internal.data;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.support.annotation.Nullable;

import java.io.File;

final class DatabaseHelper {

    private static final String FOLDER_NAME = "XKSDK";
    private static final String DB_FILE_NAME = "sdk3.bin";
    private static final int DB_VERSION = 1;

    /**
     * UID is UNIQUE, so a second row with an existing uid fails on insert instead of being
     * duplicated.
     */
    private static final String CREATE_USER_TABLE_SQL =
            "CREATE TABLE IF NOT EXISTS " + DatabaseSchema.LoggedUserColumns.TABLE_NAME + " (" +
                    DatabaseSchema.LoggedUserColumns._ID + " INTEGER PRIMARY KEY," +
                    DatabaseSchema.LoggedUserColumns.UID + " TEXT UNIQUE," +
                    DatabaseSchema.LoggedUserColumns.USERNAME + " TEXT," +
                    DatabaseSchema.LoggedUserColumns.PWD + " TEXT," +
                    DatabaseSchema.LoggedUserColumns.AVATAR + " TEXT," +
                    DatabaseSchema.LoggedUserColumns.APP_NAME + " TEXT," +
                    DatabaseSchema.LoggedUserColumns.LOGGED_TIME + " INTEGER)";

    private static final String CREATE_RECORDS_TABLE_SQL =
            "CREATE TABLE IF NOT EXISTS " + DatabaseSchema.LoginRecordColumns.TABLE_NAME + " (" +
                    DatabaseSchema.LoginRecordColumns._ID + " INTEGER PRIMARY KEY," +
                    DatabaseSchema.LoginRecordColumns.USERNAME + " TEXT," +
                    DatabaseSchema.LoginRecordColumns.MOBILE + " TEXT," +
                    DatabaseSchema.LoginRecordColumns.UID + " TEXT UNIQUE," +
                    DatabaseSchema.LoginRecordColumns.SESSION_ID + " TEXT," +
                    DatabaseSchema.LoginRecordColumns.APP_ID + " INTEGER," +
                    DatabaseSchema.LoginRecordColumns.LOGGED_TIME + " INTEGER)";

    /**
     * Same behaviour as openDatabase; each call returns a separate, newly prepared handle, or
     * null.
     */
    @Nullable
    public static SQLiteDatabase getDatabase() {
        return createDatabase();
    }

    /**
     * Builds the path as external storage root, then FOLDER_NAME, then fileName. It creates the
     * folder if it is absent, but not the file. Any exception is printed and null is returned.
     */
    @Nullable
    static File getStorageFile(String fileName) {
        File file = null;
        try {
            File sdPath = Environment.getExternalStorageDirectory();
            File dirFile = new File(sdPath, FOLDER_NAME);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            file = new File(dirFile, fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return file;
    }

    @Nullable
    public static SQLiteDatabase openDatabase() {
        return createDatabase();
    }

    @Nullable
    private static SQLiteDatabase createDatabase() {
        // Stays null when no storage file can be resolved or the open itself throws.
        SQLiteDatabase database = null;
        File file = getStorageFile(DB_FILE_NAME);
        if (file != null) {
            try {
                database = SQLiteDatabase.openOrCreateDatabase(file, null);
                // The version is written on every open; no upgrade callback runs, and schema
                // changes rely on the IF NOT EXISTS statements below.
                database.setVersion(DB_VERSION);
                database.execSQL(CREATE_USER_TABLE_SQL);
                database.execSQL(CREATE_RECORDS_TABLE_SQL);
                // Migration runs after both CREATE statements, because it reads and inserts into
                // logged_user.
                DatabaseMigrator.migrate(database);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return database;
    }
}
