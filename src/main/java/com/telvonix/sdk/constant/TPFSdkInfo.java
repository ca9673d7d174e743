package com.telvonix.sdk.constant;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Key-value bag passed through the SDK: the config, ad requests, orders and results.
 */
public class TPFSdkInfo extends HashMap<String, Object> {

    public TPFSdkInfo() {
    }

    public TPFSdkInfo(JSONObject json) {
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            put(key, json.opt(key));
        }
    }

    public TPFSdkInfo(String json) throws JSONException {
        this(new JSONObject(json));
    }

    /**
     * The value as text, or null when the key is missing.
     */
    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : String.valueOf(value);
    }

    /**
     * The value as a number, or null when the key is missing or not a whole number.
     */
    public Integer getInt(String key) {
        try {
            return Integer.valueOf(getString(key));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public int getInt(String key, int defaultValue) {
        Integer value = getInt(key);
        return value == null ? defaultValue : value;
    }

    public JSONObject toJson() {
        return new JSONObject(this);
    }
}
