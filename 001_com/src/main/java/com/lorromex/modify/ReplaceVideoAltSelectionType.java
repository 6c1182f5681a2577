/*
 * Marked-selection type, with pass-through passed to the parent, whose replacement name is always
 * "replacevideo" for any filename or selection.
 */
package com.lorromex.modify;

import com.lorromex.modify.ModSelections.Selection;

class ReplaceVideoAltSelectionType extends MarkedSelections {
    final ModSelections.Type type;
    
    ReplaceVideoAltSelectionType(ModSelections.Type type, ModSelections ms,
            boolean passThrough) {
        super(ms, passThrough);
        this.type = type;
    }

    @Override
    public String getReplacementName(String filename, Selection sel) {
        return "replacevideo"; 
    }
}
