/*
 * Converter that takes a restored list of selections and marks each one as coming from a restore.
 */
package com.lorromex.modify;

import com.lorromex.common.ValueConverter;
import com.lorromex.modify.ModSelections.Selection;

import java.io.Serializable;
import java.util.List;

class SelectionRefresher implements ValueConverter {
    final ModSelections selections;
    
    SelectionRefresher(ModSelections sel) {
        selections = sel;
    }

    public Serializable refreshSelections(Serializable o) {
        // Changes the list's selections in place and returns the same list. An empty list comes
        // back unchanged.
        List<Selection> undo = (List<Selection>)o;
        for (Selection s : undo) {
            s.markFromRestore();
        }
        return (Serializable)undo;
    }

    @Override
    public Object convert(Object orig) {
        return refreshSelections((Serializable)orig);
    }    
}
