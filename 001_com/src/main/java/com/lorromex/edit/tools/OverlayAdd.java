package com.lorromex.edit.tools;

import com.lorromex.common.TimeSpan;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.modify.ModSelections;

/**
 * The tool that places a new overlay on the timeline.
 */
public class OverlayAdd extends OverlayBase {

    public OverlayAdd() {
        super();
    }

    @Override
    protected String getUndoPrefix(Overlay overlay) {
        return "added.overlay_" + overlay.getType().name();
    }

    /**
     * Shows the edit controls for overlay, the overlay the new one is added to.
     */
    public void showEditControl(Overlay overlay) {
        selectedOverlay = overlay;
        setEditControlVisible(true, false);
    }

    /**
     * The added overlay is saved as undo points while the tool edits; no selection is added.
     */
    @Override
    public boolean apply(ModSelections selections, String key, TimeSpan span) {
        return false;
    }
}
