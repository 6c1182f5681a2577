package com.lorromex.edit.imagecache;

import com.lorromex.common.Supplier;
import com.lorromex.edit.OverlayedSelection;
import com.lorromex.edit.overlay.dim.FrameSource;
import com.lorromex.edit.overlay.overlays.BackgroundOverlay;

/**
 * Shadow supplier for transition overlays. Each get() returns a new ImageGetter built from this
 * supplier.
 */
class MouseOverlaySupplier implements Supplier {
    /**
     * Holds the selection and background from the frame on which the renderer created this
     * supplier.
     */
    final OverlayedSelection selection;
    final BackgroundOverlay overlay;

    final FrameRenderer owner;

    MouseOverlaySupplier(FrameRenderer frameRenderer, OverlayedSelection selection, BackgroundOverlay overlay) {
        this.owner = frameRenderer;
        this.selection = selection;
        this.overlay = overlay;
    }

    public FrameSource getMouseOverlayRenderer() {
        return new ImageGetter(this);
    }

    @Override
    public Object get() {
        return this.getMouseOverlayRenderer();
    }
}
