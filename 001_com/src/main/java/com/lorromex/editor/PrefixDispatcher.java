/*
 * Forwards each submitted form field to every registered callback whose prefix begins the field
 * name, so several callbacks can receive the same field.
 */
package com.lorromex.editor;

import com.lorromex.common.FormSubmitCallback;

import java.util.Set;

final class PrefixDispatcher implements FormSubmitCallback {
    @Override
    public void submit(String name, String value) {
        for (String prefix : (Set<String>) PrefixHandlerRegistry.listeners.keySet()) {
            if(name.startsWith(prefix)) {
                ((FormSubmitCallback)PrefixHandlerRegistry.listeners.get(prefix)).submit(name, value);
            }
        }

    }
}
