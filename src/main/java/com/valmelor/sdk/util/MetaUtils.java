/*
 * Every getter reads the application meta-data bundle again through the package manager, so
 * nothing is cached. A missing package, bundle or key makes get return null, which getString
 * passes on and getInt turns into 0.
 */
package com.valmelor.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the settings the game puts in its manifest as application meta-data.
 */
public final class MetaUtils {

    private MetaUtils() {
    }

    private static Object get(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * A value that looks like a number is stored as one, so it is turned back into text here.
     */
    public static String getString(Context context, String key) {
        Object value = get(context, key);
        return value == null ? null : String.valueOf(value);
    }

    public static int getInt(Context context, String key) {
        Object value = get(context, key);
        // A numeric value such as 1.9 is truncated by intValue to 1.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            // Text is trimmed first, so " 42 " gives 42. Text that is not an integer gives 0, the
            // same as a missing key.
            return value == null ? 0 : Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
