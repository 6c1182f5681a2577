/*
 * Fills the frame with a single color. SolidRectRenderer paints it and BackgroundEditor edits it.
 */
package com.lorromex.edit.overlay.overlays;

import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.OverlayInputHandler;
import com.lorromex.edit.overlay.OverlayPainter;
import com.lorromex.edit.overlay.dim.SolidRectRenderer;
import com.lorromex.edit.overlay.editors.BackgroundEditor;
import com.lorromex.edit.value.type.BackgroundValueType;
import com.lorromex.edit.value.type.EditValueType;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;

public class BackgroundOverlay extends BaseOverlay {

    public Color getColor() {
        // The stored Integer is read as packed RGB, so the color is always opaque.
        return new Color((Integer) getValue(BackgroundValueType.color));
    }

    @Override
    public Point getPosition() {
        // Position is fixed at the origin and visibility at 1.0, whatever is stored, so the
        // background can be neither moved nor faded.
        return new Point(0, 0);
    }

    @Override
    public float getVisibilityFactor() {
        return 1.0f;
    }

    @Override
    protected OverlayPainter createHandler() {
        return new SolidRectRenderer(this);
    }

    @Override
    protected OverlayInputHandler createRenderer() {
        return new BackgroundEditor(this);
    }

    @Override
    public Object getDefaultValue(EditValueType type, int size, int borderWidth, Overlay temp) {
        // The default size is a square of the full frame size with no border inset. For example,
        // size 100 gives 100x100.
        if (type == BackgroundValueType.size) {
            return new Dimension(size, size);
        }
        return super.getDefaultValue(type, size, borderWidth, temp);
    }
}
