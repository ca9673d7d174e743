/*
 * Reads and writes int values in the application's private "tpf_sdk" preferences. The preferences
 * are looked up through TPFSdk on every call, so TPFSdk must already hold its application.
 */
package com.telvonix.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvonix.sdk.TPFSdk;

/**
 * Values the SDK keeps for the next start, in the application's shared preferences.
 */
public class SPUtils {

    private static final SPUtils instance = new SPUtils();

    public static SPUtils getInstance() {
        return instance;
    }

    private SharedPreferences preferences() {
        return TPFSdk.getInstance().getApplication().getSharedPreferences("tpf_sdk", Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    /**
     * apply() writes to disk in the background, and a read in the same process sees the new value
     * at once.
     */
    public void put(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }
}
