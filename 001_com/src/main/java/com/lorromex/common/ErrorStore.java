package com.lorromex.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Central process storage of error messages
 */
public class ErrorStore {

    /**
     * One process-wide map shared by all threads. A new error overwrites the previous one.
     */
    private static Map values = new ConcurrentHashMap();

    /**
     * Set application error message
     */
    public static void setError(String error) {
        // ConcurrentHashMap rejects null values, so passing null throws NullPointerException. Use
        // clearError to remove the message.
        put("error", error);
    }

    /**
     * Retrieve error message
     */
    public static String getError() {
        return get("error");
    }

    /**
     * Remove error message
     */
    public static void clearError() {
        remove("error");
    }

    /**
     * Store app wide value
     */
    private static void put(String key, String value) {
        values.put(key, value);
    }

    /**
     * Retrieve app wide value
     */
    private static String get(String key) {
        return (String) values.get(key);
    }

    /**
     * Remove app wide value
     */
    private static void remove(String key) {
        values.remove(key);
    }
}
