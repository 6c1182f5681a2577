/*
 * Mouse cursor overlay whose painting is done by MouseCursorOverlay and whose input is handled by
 * MouseOverlayEditor. Size and position are read back from the painter, opacity is reported as
 * unsupported, and its transformed bounds ignore the viewport.
 */
package com.lorromex.edit.overlay.overlays;

import com.lorromex.edit.overlay.OverlayInputHandler;
import com.lorromex.edit.overlay.OverlayPainter;
import com.lorromex.edit.overlay.OverlayViewport;
import com.lorromex.edit.overlay.dim.MouseCursorOverlay;
import com.lorromex.edit.overlay.editors.MouseOverlayEditor;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Overlay whose size and position come from its MouseCursorOverlay instead of stored values.
 */
public class SimpleOverlay extends BaseOverlay {

    @Override
    public Dimension getSize() {
        // The cast holds only while createHandler returns a MouseCursorOverlay.
        return ((MouseCursorOverlay) getHandler()).getSize();
    }

    @Override
    public boolean hasOpacity() {
        return false;
    }

    /**
     * Relies on the same cast as getSize and reads the location from the painter on each call, so
     * the position has no stored value.
     */
    @Override
    public Point getPosition() {
        return ((MouseCursorOverlay) getHandler()).getLocation();
    }

    /**
     * Returns the untransformed bounds for any viewport argument.
     */
    @Override
    public Rectangle getTransformedBounds(OverlayViewport rt) {
        return getBounds();
    }

    @Override
    protected OverlayPainter createHandler() {
        return new MouseCursorOverlay(this);
    }

    @Override
    protected OverlayInputHandler createRenderer() {
        return new MouseOverlayEditor(this);
    }

}
