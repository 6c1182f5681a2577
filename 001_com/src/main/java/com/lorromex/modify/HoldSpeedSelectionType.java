/*
 * Speed-change selection type whose replacement name is always "hold", whatever the filename or
 * selection given.
 */
package com.lorromex.modify;

import com.lorromex.modify.ModSelections.Selection;

class HoldSpeedSelectionType extends ModSelectedSpeedChange {
    final ModSelections.Type type;
    
    HoldSpeedSelectionType(ModSelections.Type type, ModSelections ms) {
        super(ms);
        this.type = type;
    }

    @Override
    public String getReplacementName(String filename, Selection sel) {
        return "hold";
    }
   
}
