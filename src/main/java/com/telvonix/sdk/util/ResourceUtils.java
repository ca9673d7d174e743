/*
 * Looks up resource ids by type and name in the host application's package, and converts sizes
 * between pixels, dp and sp using the display metrics. Every id lookup goes through
 * getResIdByName, which resolves names against the SDK application's context. Styleable names are
 * read by reflection, and all other types use Resources.getIdentifier. A missing resource yields 0
 * and an error log rather than an exception. The deprecated conversions take their metrics from
 * the SDK application instead of a caller-supplied context.
 */
package com.telvonix.sdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import com.telvonix.sdk.TPFSdk;

import java.lang.reflect.Field;

/**
 * Reference app's various resource data type.
 */
public class ResourceUtils {

    private static final String TAG = "ResourceUtils";

    public static int getAnimIdByName(String resourcesName) {
        return getResIdByName("anim", resourcesName);
    }

    public static int getAttrIdByName(String resourcesName) {
        return getResIdByName("attr", resourcesName);
    }

    public static int getColorIdByName(String resourcesName) {
        return getResIdByName("color", resourcesName);
    }

    public static int getDrawableIdByName(String resourcesName) {
        return getResIdByName("drawable", resourcesName);
    }

    public static int getIdByName(String resourcesName) {
        return getResIdByName("id", resourcesName);
    }

    public static int getLayoutIdByName(String resourcesName) {
        return getResIdByName("layout", resourcesName);
    }

    public static int getMenuIdByName(String resourcesName) {
        return getResIdByName("menu", resourcesName);
    }

    /**
     * The type must be an Android resource type name such as "string" or "layout". The lookup
     * always uses the application's own package name, never the SDK's.
     */
    public static int getResIdByName(final String type, final String resourcesName) {
        Context context = TPFSdk.getInstance()
                .getApplication()
                .getApplicationContext();

        if ("styleable".equals(type)) {
            try {
                // Styleable entries are fields of the app's generated R$styleable class. Only an
                // int field passes the Integer cast. An array field, or any reflection failure, is
                // caught and returns 0.
                Class styleable = Class.forName(context.getPackageName() + ".R$styleable");
                Field f = styleable.getField(resourcesName);
                return (Integer) (f.get(null));
            } catch (Throwable t) {
                TPFLog.e("get id failed","Styleable id " + resourcesName + " could not be found");
                return 0;
            }
        }

        Resources resources = context.getResources();
        // getIdentifier returns 0 when no resource matches, which is logged below and returned to
        // the caller unchanged.
        int resourcesId = resources.getIdentifier(resourcesName, type, context.getPackageName());

        if (0 == resourcesId) {
            TPFLog.e(TAG, "getResIdByName, resourcesName: " + resourcesName);
        }

        return resourcesId;
    }

    public static int getStringIdByName(String resourcesName) {
        return getResIdByName("string", resourcesName);
    }

    public static int getStyleIdByName(String resourcesName) {
        return getResIdByName("style", resourcesName);
    }


    /**
     * 屏幕的width
     */
    public static int getScreenWidth(Context context) {
        // widthPixels is already an int, so adding 0.5 and truncating gives the same value.
        return (int) (context.getResources().getDisplayMetrics().widthPixels + 0.5);
    }

    /**
     * 屏幕的height
     */
    public static int getScreenHeight(Context context) {
        return (int) (context.getResources().getDisplayMetrics().heightPixels + 0.5);
    }

    public static int dip2px(Context context, float dip) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. With density 2.75, 10 dip
        // gives 27.5 + 0.5, so 28 px.
        return (int) (dip * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds the same way: 100 px at density 2.75 is 36.36, plus 0.5 truncates to 36 dip.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Replaced by {@link #dip2px(Context, float)}.
     */
    @Deprecated
    public static int dip2px(final float dipValue) {
        final float scale = TPFSdk.getInstance()
                .getApplication()
                .getApplicationContext()
                .getResources()
                .getDisplayMetrics()
                .density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Replaced by {@link #px2dip(Context, float)}.
     */
    @Deprecated
    public static int px2dip(final float pxValue) {
        final float scale = TPFSdk.getInstance()
                .getApplication()
                .getApplicationContext()
                .getResources()
                .getDisplayMetrics()
                .density;
        return (int) (pxValue / scale + 0.5f);
    }

    @Deprecated
    public static int sp2px(float sp) {
        // applyDimension scales by density and the user's font scale. The cast truncates without
        // rounding.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                sp,
                TPFSdk.getInstance().getApplication().getResources().getDisplayMetrics());
    }


}
