/*
 * Keeps values in one synchronized map, with readers that return a default when the key is missing
 * or, for numbers, when the value does not parse.
 */
package com.games.gp.sdks.ad.channel;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's in-memory key store, kept for the life of the process.
 */
public class Redis {
    private static final Map<String, Object> store = Collections.synchronizedMap(new HashMap<String, Object>());

    public static Object getKey(String key) {
        return store.get(key);
    }

    public static void setKey(String key, Object value) {
        store.put(key, value);
    }

    public static String getString(String key, String def) {
        Object value = store.get(key);
        return value == null ? def : value.toString();
    }

    public static int getInt(String key, int def) {
        Object value = store.get(key);
        try {
            // Example: a stored Integer 5 or String "5" gives 5, while "5.0" or "abc" gives def.
            return value == null ? def : Integer.parseInt(value.toString());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
