/*
 * Reports whether the resize panel's size input has focus. get() returns the same answer as an
 * Object for the generic Supplier interface.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Supplier;

class ResizeValueSupplier implements Supplier {

    final ResizeMenuTask task;

    ResizeValueSupplier(ResizeMenuTask task) {
        super();
        this.task = task;
	}

    public Boolean getValue() {
        return task.parent.panel.isInputFocused();
    }

    @Override
    public Object get() {
        return getValue();
    }
}
