// Stand-in for the FN game SDK core's parameter bag: text values, and objects beside them.
package com.lanvelor.fnsdk.core;

import java.util.HashMap;

public class SsjjFNParams extends HashMap<String, String> {

    private final HashMap<String, Object> objs = new HashMap<>();

    public void putObj(String key, Object value) {
        objs.put(key, value);
    }

    public Object getObj(String key) {
        return objs.get(key);
    }
}
