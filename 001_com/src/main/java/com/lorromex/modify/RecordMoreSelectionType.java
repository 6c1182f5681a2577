/*
 * Audio-cut selection type whose replacement name is always "recmore", whatever the filename or
 * selection passed in.
 */
package com.lorromex.modify;

import com.lorromex.modify.ModSelections.Selection;

class RecordMoreSelectionType extends CutSelectionAudio {
    final ModSelections.Type type;
    
    RecordMoreSelectionType(ModSelections.Type type, ModSelections ms) {
        super(ms);
        this.type = type;
    }

    @Override
    public String getReplacementName(String filename, Selection sel) {
        return "recmore";
    }
}
