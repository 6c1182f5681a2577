/*
 * Audio-cut selection type whose replacement name is always "hold", whatever the filename or
 * selection.
 */
package com.lorromex.modify;

import com.lorromex.modify.ModSelections.Selection;

class HoldSelectionType extends CutSelectionAudio {
    final ModSelections.Type type;
    
    HoldSelectionType(ModSelections.Type type, ModSelections ms) {
        super(ms);
        this.type = type;
    }

    @Override
    public String getReplacementName(String filename, Selection sel) {
        return "hold";
    }
}
