/*
 * Holds process-wide string values in one static thread-safe map shared by every caller, with
 * "error" as the key for the current error message.
 */
package com.lorromex.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ErrorStore {
    private static Map values = new ConcurrentHashMap();

    public static void setError(String value) {
        put("error", value);
    }

    public static String getError() {
        return get("error");
    }

    public static void clearError() {
        remove("error");
    }


    public static void put(String key, String value) {
        // ConcurrentHashMap rejects null, so a null key or value throws NullPointerException.
        values.put(key, value);
    }

    public static String get(String key) {
        return (String) values.get(key);
    }

    public static void remove(String key) {
        values.remove(key);
    }

}
