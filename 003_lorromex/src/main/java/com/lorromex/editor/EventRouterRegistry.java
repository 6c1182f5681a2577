/*
 * Registry of listeners keyed by prefix; loading the class installs one PrefixEventRouter with
 * HtmlPanes, which hands each entry to the listeners whose prefix matches its key. Registering a
 * prefix again replaces its listener, and ConcurrentHashMap rejects a null prefix or listener.
 */
package com.lorromex.editor;

import com.lorromex.common.EntryListener;
import com.lorromex.common.HtmlPanes;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EventRouterRegistry {
    static Map handlers = new ConcurrentHashMap();

    static {
        HtmlPanes.addListener(new PrefixEventRouter());
    }

    public static void register(String prefix, EntryListener listener) {
        handlers.put(prefix, listener);
    }
}
