package com.lorromex.edit.tools;

import com.lorromex.common.DefaultSpan;
import com.lorromex.common.TimeSpan;
import com.lorromex.edit.ModEditToolBase;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.ModSelections.Selection;
import com.lorromex.modify.ModSelections.Type;

/**
 * Edits an existing replaced-video selection at its fixed span.
 */
public class ReplaceVideoEdit extends ModEditToolBase {

    @Override
    public boolean isMovable() {
        return false;
    }

    @Override
    public DefaultSpan getSpanAt(long maxLen, long minLen) {
        return new DefaultSpan(span, true, true);
    }

    @Override
    public boolean isResizable() {
        return false;
    }


    @Override
    public boolean createSelection(ModSelections selections, String name, TimeSpan span) {
        if (!active)
            return false;

        // A nonzero delta of the edited selection makes a cut, which shortens the timeline by the span, e.g. 4000 ms
        // gives -4000. Otherwise it is a delete with no length change.
        ModSelections.Type type = editedSelection.getChange() != 0 ?
            ModSelections.Type.replacevideo_cut :
            ModSelections.Type.replacevideo_delete;
        long len = (type == ModSelections.Type.replacevideo_cut) ? -span.getLengthMS() : 0;
        currentSelection = new ModSelections.Selection(span.getStartMS(), span.getLengthMS(), type, 0L, len);
        selections.addSelection(currentSelection);
        return true;
    }
}
