/*
 * Checks how DurationStats reports play time between onResume and onPause to
 * userinfoingame/gameDuration. playFor fakes elapsed time by moving the private static
 * resumeTimeMillis back through reflection. sentDuration waits for a report and then resets the
 * server, so each check sees only the newest report.
 */
package com.valmelor.sdk.internal.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valmelor.sdk.KYGameSdk;
import com.valmelor.sdk.KYInnerApi;
import com.valmelor.sdk.TestSupport;
import com.valmelor.sdk.bean.UserInfo;
import com.valmelor.stub.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DurationStatsTest {

    private static final String PATH = "userinfoingame/gameDuration";

    /** A session that began ms ago ends now. */
    private static void playFor(long ms) throws Exception {
        KYGameSdk.onResume();
        Field resumed = DurationStats.class.getDeclaredField("resumeTimeMillis");
        resumed.setAccessible(true);
        // Moving the start ms earlier makes onPause measure ms of play without any sleep.
        resumed.setLong(null, resumed.getLong(null) - ms);
        KYGameSdk.onPause();
    }

    private static String sentDuration(final SdkServer server) throws Exception {
        TestSupport.waitFor(() -> server.lastForm(PATH) != null);
        String duration = server.lastForm(PATH).get("duration");
        server.reset();
        return duration;
    }

    @Test
    public void shortSessionIsCarriedIntoOneReport() throws Exception {
        SdkServer server = TestSupport.server();
        KYInnerApi.getInstance().onLoginSuccess(new UserInfo("u1", "player", "sid"));
        // Resets the static running total so that time left over from other tests is not carried
        // in.
        DurationStats.totalDurationMs = 0;
        playFor(3000);
        playFor(10000);
        // The 3 s session is carried into the next one, so the report says 13 seconds. The
        // following 10 s session reports just 10.
        assertEquals("13", sentDuration(server));
        playFor(10000);
        assertEquals("10", sentDuration(server));

        KYGameSdk.logout();
        playFor(10000);
        // After logout no session is reported. The sleep and the main-looper idle give a stray
        // report time to arrive before the null check.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(server.lastForm(PATH));
    }
}
