/*
 * Supplier whose get moves the body's selections to the earlier revert point and returns that undo
 * point; every get call moves again.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Supplier;
import com.lorromex.modify.ModSelections;

class UndoPointSupplier implements Supplier {
    final UndoPointListener owner;

    UndoPointSupplier(UndoPointListener owner) {
        this.owner = owner;
    }

    public ModSelections.UndoPoint undoPoint() {
        return this.owner.body.modSelections.moveToEarlierRevert();
    }

    @Override
    public Object get() {
        return undoPoint();
    }
}
