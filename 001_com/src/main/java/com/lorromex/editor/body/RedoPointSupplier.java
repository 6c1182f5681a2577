/*
 * Supplier whose get moves the body's selections to the later revert point and returns that undo
 * point; every get call moves again.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Supplier;
import com.lorromex.modify.ModSelections;

class RedoPointSupplier implements Supplier {
    final RedoPointListener owner;

    RedoPointSupplier(RedoPointListener owner) {
        this.owner = owner;
    }

    public ModSelections.UndoPoint redoPoint() {
        return this.owner.body.modSelections.moveToLaterRevert();
    }

    @Override
    public Object get() {
        return redoPoint();
    }
}
