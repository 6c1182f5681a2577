/*
 * Passes reads, commits and close calls to a delegate callback and changes only the reads: each
 * value read goes through the handler's convertValue hook before it is returned.
 */
package com.lorromex.edit.value.handler;

import com.lorromex.edit.display.EditValueCallback;
import com.lorromex.edit.value.type.EditValueType;

import java.io.Serializable;

class ValueProxy implements EditValueCallback {

    EditValueCallback delegate;

    final AbstractEditValueHandler handler;

    public ValueProxy(
    		final AbstractEditValueHandler handler,
            EditValueCallback delegate) {
    	this.handler = handler;
        this.delegate = delegate;
    }

    @Override
    public Object getValue(EditValueType valueType) {
        final Object value = delegate.getValue(valueType);
        return handler.convertValue(valueType, value);
    }

    @Override
    public void commitValue(EditValueType valueType, Serializable value,
            boolean checkpoint) {
        // Commits go through unconverted.
        delegate.commitValue(valueType, value, checkpoint);
    }

    @Override
    public void close() {
        delegate.close();
    }

}
