/*
 * Checks that AppInstaller.install returns false and starts no activity when given an APK it
 * cannot turn into an installable content URI. A real Robolectric activity supplies the cache
 * directory for the file, and its shadow's queue of started activities shows that no installer
 * intent went out.
 */
package com.valmelor.sdk.delegate.impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The installer starting for a downloaded update is SplashTest's; here it cannot start. */
@RunWith(RobolectricTestRunner.class)
public class AppInstallerTest {

    @Test
    public void installFailsWhenNoInstallerCanStart() throws Exception {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        File apk = new File(act.getCacheDir(), "game.apk");
        apk.createNewFile();
        // outside the FileProvider roots no content uri can be made
        assertFalse(AppInstaller.install(act, apk));
        assertNull(shadowOf(act).getNextStartedActivity());
    }
}
