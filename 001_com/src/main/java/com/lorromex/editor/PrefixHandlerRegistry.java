/*
 * Holds form-submit callbacks keyed by name prefix in a concurrent map. Class initialization
 * registers a PrefixDispatcher with FormUtils to route submissions to them.
 */
package com.lorromex.editor;

import com.lorromex.common.FormSubmitCallback;
import com.lorromex.common.FormUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PrefixHandlerRegistry {
    static Map listeners = new ConcurrentHashMap();

    public static void addPrefixListener(String prefix, FormSubmitCallback callback) {
        // Adding an existing prefix replaces its earlier callback.
        listeners.put(prefix, callback);
    }

    static {
        FormUtils.addSubmitCallback(new PrefixDispatcher());
    }
}
