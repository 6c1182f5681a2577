/*
 * One-shot OverlayEdit listener: on the first change it applies TransitionHistory to the tool's
 * overlay with the keepSelected flag, then unregisters itself.
 */
package com.lorromex.edit.tools;

import com.lorromex.edit.TransitionHistory;

class EditSelectionListener implements OverlayEdit.Listener {
    final boolean keepSelected;
    final OverlayEditPanel tool;

    EditSelectionListener(OverlayEditPanel tool, boolean keepSelected) {
        this.tool = tool;
        this.keepSelected = keepSelected;
    }

    @Override
    public void onChanged(OverlayEdit overlayEdit, boolean hasTransitions) {
        TransitionHistory.apply(tool.overlay, keepSelected);
        // Removing itself inside the callback means it fires once, and later changes to the same
        // edit do not reach it.
        overlayEdit.removeListener(this);
    }
}
