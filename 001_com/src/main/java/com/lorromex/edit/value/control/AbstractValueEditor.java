/*
 * Base for value editors: holds the EditValueType that subclasses read and write on an Overlay,
 * and builds the header message key from it.
 */
package com.lorromex.edit.value.control;

import com.lorromex.edit.value.type.EditValueType;

import java.util.Objects;

public abstract class AbstractValueEditor implements ValueEditor {
    protected final EditValueType type;

    protected AbstractValueEditor(final EditValueType editValueType) {
        // Fails at construction, so getHeaderKey and subclasses can use type without null checks.
        Objects.requireNonNull(editValueType);
        type = editValueType;
    }

    /**
     * @return the message key "edit2.&lt;type class&gt;.&lt;type&gt;.header"
     */
    @Override
    public String getHeaderKey() {
        return "edit2." + type.getClass().getSimpleName() + "." + type.toString() + ".header";
    }
}
