package com.lorromex.editor.body;

import com.lorromex.common.ValueProvider;
import com.lorromex.modify.ModSelections;

class UndoPointSupplier6 implements ValueProvider {
    final UndoPointCallback4 owner;

    UndoPointSupplier6(UndoPointCallback4 callback) {
        this.owner = callback;
    }

    /**
     * Reads the current undo point on every call, not at the moment the supplier was created.
     */
    public ModSelections.UndoPoint getUndoPoint() {
        return owner.body.selections.getCurrentUndoPoint();
    }

    @Override
    public Object get() {
        return getUndoPoint();
    }
}
