// Stand-in for the aggregation host framework's config reader (not served by any registry): only the members
// the adapters call. It reads quicksdk.properties from the class path (keys main_activity,
// quicksdk_channel_name, channel_type, product_code), which the game supplies.
package com.quicksdk.utility;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public final class AppConfig {
    private static final String TAG = "AppConfig";
    private static final String FILE_NAME = "quicksdk.properties";
    private static AppConfig instance;

    private final Properties properties = new Properties();

    private AppConfig() {
        ClassLoader loader = AppConfig.class.getClassLoader();
        InputStream in = loader == null ? null : loader.getResourceAsStream(FILE_NAME);
        if (in == null && Thread.currentThread().getContextClassLoader() != null) {
            in = Thread.currentThread().getContextClassLoader().getResourceAsStream(FILE_NAME);
        }
        if (in == null) {
            Log.e(TAG, FILE_NAME + " not found on the class path");
            return;
        }
        try {
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "cannot read " + FILE_NAME + ": " + e);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
                // nothing left to do
            }
        }
    }

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /** The value for the key, or null when the file does not have it. */
    public String getConfigValue(String key) {
        String value = properties.getProperty(key);
        return value == null ? null : value.trim();
    }

    /** channel_type as an int; 0 when absent or not a number. */
    public int getChannelType() {
        String value = getConfigValue("channel_type");
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            Log.e(TAG, "channel_type is not a number: " + value);
            return 0;
        }
    }

    public String getProductCode() {
        return getConfigValue("product_code");
    }
}
