package com.telvonix.sdk.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen adaptation: scales the context's density so that the shorter screen side is 360 dp.
 */
public class DensityUtils {

    private static final float DESIGN_WIDTH_DP = 360f;

    public static void setDensity(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float density = Math.min(metrics.widthPixels, metrics.heightPixels) / DESIGN_WIDTH_DP;
        metrics.scaledDensity = metrics.scaledDensity / metrics.density * density;
        metrics.density = density;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }
}
