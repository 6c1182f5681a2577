package com.lorromex.edit.tools;

import com.lorromex.edit.overlay.Overlay;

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
}
