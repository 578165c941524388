// Stand-in for the plug-in loader (not served by any registry): only the members the SDK calls. It checks
// that the plug-in file can be read and records it under its package name; it does not load code.
package com.didi.virtualapk;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PluginManager {
    private static final String TAG = "PluginManager";
    private static PluginManager instance;

    private final Context context;
    private final Map<String, File> plugins = new ConcurrentHashMap<String, File>();

    private PluginManager(Context context) {
        this.context = context;
    }

    /** One manager per application: a different application context gets a new, empty manager. */
    public static synchronized PluginManager getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new PluginManager(app);
        }
        return instance;
    }

    /** Records the plug-in under the file's name less ".apk"; IOException when the file can't be read. */
    public void loadPlugin(File apk) throws Exception {
        if (apk == null) {
            throw new IOException("no plug-in file given");
        }
        if (!apk.isFile() || !apk.canRead()) {
            throw new IOException("cannot read plug-in file " + apk);
        }
        InputStream in = new FileInputStream(apk);
        try {
            in.read();
        } finally {
            in.close();
        }
        String name = apk.getName();
        // The key here is the file name less ".apk", unlike VirtualAPK, which records a plug-in
        // under the package name it parses from the APK and also loads its code.
        String packageName = name.endsWith(".apk") ? name.substring(0, name.length() - 4) : name;
        plugins.put(packageName, apk);
        Log.i(TAG, "loaded plug-in " + packageName + " from " + apk);
    }

    /** The file recorded for the package, or null when it is not loaded. */
    public File getLoadedPlugin(String packageName) {
        return packageName == null ? null : plugins.get(packageName);
    }
}
