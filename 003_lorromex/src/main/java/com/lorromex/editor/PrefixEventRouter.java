/*
 * Sends each entry to every registered listener whose prefix starts the key; overlapping prefixes
 * such as "a" and "ab" both receive key "abc", and keys that match no prefix are dropped.
 */
package com.lorromex.editor;

import com.lorromex.common.EntryListener;

import java.util.Set;

class PrefixEventRouter implements EntryListener {
    public void routeEvent(String key, String value) {
        for (String prefix : (Set<String>) EventRouterRegistry.handlers.keySet()) {
            if (key.startsWith(prefix)) {
                ((EntryListener) EventRouterRegistry.handlers.get(prefix)).routeEvent(key, value);
            }
        }
    }
}
