/*
 * Converts between dp, sp and pixels using the system display metrics, read once when the class
 * loads.
 */
package com.valmelor.sdk.util;

import android.content.res.Resources;

public class DensityUtils {
    private static final float density;
    private static final float scaledDensity;

    static {
        density = Resources.getSystem().getDisplayMetrics().density;
        scaledDensity = Resources.getSystem().getDisplayMetrics().scaledDensity;
    }

    /**
     * dp转px.
     */
    public static int dip2px(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 2.75, 10 dp gives
        // 27.5 + 0.5 = 28.
        return (int) (dp * density + 0.5f);
    }

    /**
     * px转dp.
     */
    public static int px2dip(float px) {
        return (int) (px / density + 0.5f);
    }

    /**
     * px to sp.
     */
    public static int px2sp(float px) {
        // The sp conversions use scaledDensity, which includes the user's font scale.
        return (int) (px / scaledDensity + 0.5f);
    }

    /**
     * sp to px.
     */
    public static int sp2px(float sp) {
        return (int) (sp * scaledDensity + 0.5f);
    }
}
