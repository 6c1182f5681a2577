package com.lorromex.edit.overlay.overlays;

import com.lorromex.edit.overlay.OverlayPainter;
import com.lorromex.edit.overlay.dim.ChromaImageOverlay;
import com.lorromex.edit.overlay.dim.PlainImageRenderer;

import java.awt.Point;

public class HandleOverlay extends ImageOverlay {

    protected PlainImageRenderer createHandlePainter() {
        return new PlainImageRenderer(this);
    }

    @Override
    public void clearState() {
        // Clearing moves the handle back to the origin.
        setPosition(new Point());
    }

    /**
     * Each call builds a new painter, so the image model and the handler are separate
     * PlainImageRenderer instances.
     */
    @Override
    protected ChromaImageOverlay createImageModel() {
        return createHandlePainter();
    }

    @Override
    protected OverlayPainter createHandler() {
        return createHandlePainter();
    }
}
