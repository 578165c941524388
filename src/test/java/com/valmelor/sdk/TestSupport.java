/*
 * Tests call server() in setUp, then use waitFor to run the main looper until an asynchronous
 * result shows up. placePlugin prepares the files that a start-up, login, pay or exit step looks
 * for.
 */
package com.valmelor.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valmelor.stub.SdkServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Shared by the tests: the stand-in server at the sample manifest's KY_SERVER_URL port, waiting
 * for callbacks the main looper delivers, and plug-in files placed where a device keeps them.
 */
public final class TestSupport {

    /**
     * Must match the port in the sample manifest's KY_SERVER_URL.
     */
    public static final int PORT = 18765;

    private TestSupport() {
    }

    /** The running stand-in server, reset to its defaults. */
    public static SdkServer server() {
        SdkServer server = SdkServer.start(PORT);
        server.reset();
        return server;
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each looper run, so one that already holds returns at
        // once. Otherwise it polls every 10 ms.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Places files/plugins/<packageName>.apk, as the SDK finds a plug-in on a device. */
    public static void placePlugin(android.content.Context context, String packageName) throws IOException {
        File dir = new File(context.getFilesDir(), "plugins");
        // mkdirs lets the first call create the directory. A later call for the same package
        // overwrites the file.
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, packageName + ".apk"));
        out.write(new byte[]{'P', 'K'});
        out.close();
    }
}
