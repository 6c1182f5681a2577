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
}
