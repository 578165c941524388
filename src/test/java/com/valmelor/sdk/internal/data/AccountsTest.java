/*
 * Tests KYSDKRepository's store of logged-in users and login records. The test reaches that store
 * through the repository and also by running SQL directly on the database files in the XKSDK
 * folder on external storage. The sql helper edits sdk3.bin or sdk2.bin without going through the
 * repository, storedPwd reads the raw password column, and find reads the merged user list. Each
 * assertion therefore compares what the repository reports with what is on disk. The second test
 * plants a legacy sdk2.bin table and checks that it is imported only once.
 */
package com.valmelor.sdk.internal.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * AccountRepository keeps the prefs of the first app it met (statics outlive a test), so the
 * checks look only at this test's users; the external storage dir is new for each test.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * Opens or creates a database file in the XKSDK folder. The folder is made first because
     * external storage starts empty in each test. Callers must close the returned handle.
     */
    private static SQLiteDatabase open(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), "XKSDK");
        dir.mkdirs();
        return SQLiteDatabase.openOrCreateDatabase(new File(dir, name), null);
    }

    /**
     * Runs the statements in the given order on one connection and then closes it, so the
     * repository's next read works on the edited file.
     */
    private static void sql(String file, String... statements) {
        SQLiteDatabase db = open(file);
        for (String s : statements) {
            db.execSQL(s);
        }
        db.close();
    }

    /** The listed user with this uid, failing when listed twice. */
    private static LoggedUser find(String uid) {
        LoggedUser found = null;
        for (LoggedUser u : KYSDKRepository.queryLoggedUsers()) {
            if (uid.equals(u.getUid())) {
                assertNull("listed twice", found);
                found = u;
            }
        }
        return found;
    }

    /**
     * Reads the password column exactly as it is stored, without going through the repository, and
     * returns null when the uid has no row.
     */
    private static String storedPwd(String uid) {
        SQLiteDatabase db = open("sdk3.bin");
        Cursor c = db.rawQuery("SELECT pwd FROM logged_user WHERE uid=?", new String[]{uid});
        String pwd = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        db.close();
        return pwd;
    }

    @Test
    public void usersAndLoginRecordsAcrossPrefsAndDatabase() {
        long now = System.currentTimeMillis();
        KYSDKRepository.insertLoggedUser(new LoggedUser("a1", "alice", "pa", "http://x/a.png", "game", now));
        // the shared file lost alice: she is left only in this app's prefs
        sql("sdk3.bin", "DELETE FROM logged_user");
        KYSDKRepository.insertLoggedUser(new LoggedUser("b1", "bob", "pb", "http://x/b.png", "game", now));
        assertEquals("pa", find("a1").getPwd());
        assertEquals("pb", find("b1").getPwd());

        // The stored column must differ from the new plain password while find still returns pa2.
        // The test therefore expects passwords to be encoded on disk and decoded when users are
        // listed.
        KYSDKRepository.updateLoggedUserPwd("alice", "pa2");
        String stored = storedPwd("a1");
        assertNotNull(stored);
        assertNotEquals("pa2", stored);
        assertEquals("pa2", find("a1").getPwd());
        // Deleting alice's password keeps her listed with an empty password and leaves bob's
        // password untouched.
        KYSDKRepository.deleteLoggedUserPwd("alice");
        assertEquals("", find("a1").getPwd());
        assertEquals("pb", find("b1").getPwd());
        // bob is the prefs user: the next save writes him back with his own password
        KYSDKRepository.insertLoggedUser(new LoggedUser("d1", "dave", "pd", "http://x/d.png", "game", now));
        assertEquals("pb", find("b1").getPwd());

        KYSDKRepository.insertLoginRecord(new LoginRecord("alice", null, "a1", "s1", 1001, now));
        // another game's older login in the shared file: this app's prefs record is newer
        sql("sdk3.bin", "DELETE FROM logged_records",
                "INSERT INTO logged_records (uid, session_id, logged_time) VALUES ('c1', 's2', " + (now - 1000) + ")");
        assertEquals("a1", KYSDKRepository.queryLastLoginRecord().getUid());
        // Setting the database record to now + 1000 makes it the newer one, so c1 wins. The later
        // logged_time decides, whichever store holds the record.
        sql("sdk3.bin", "UPDATE logged_records SET logged_time = " + (now + 1000));
        assertEquals("c1", KYSDKRepository.queryLastLoginRecord().getUid());
    }

    @Test
    public void oldDatabaseIsMigratedOnce() {
        // A legacy table with its own column names (uuid, unid, pawd). The first query imports its
        // row o1.
        sql("sdk2.bin", "CREATE TABLE user_v2 (uuid TEXT, unid TEXT, pawd TEXT, game TEXT, time INTEGER)",
                "INSERT INTO user_v2 VALUES ('o1', 'old', 'op', 'game', 1)");
        assertEquals("op", find("o1").getPwd());
        // A row added after that import is not picked up, which shows the migration runs only
        // once.
        sql("sdk2.bin", "INSERT INTO user_v2 VALUES ('o2', 'old2', 'op2', 'game', 2)");
        assertNull(find("o2"));
        assertNotNull(find("o1"));
    }
}
