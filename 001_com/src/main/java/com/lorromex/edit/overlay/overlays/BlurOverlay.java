/*
 * Blurs a rectangle placed relative to its parent overlay, painted by BlurRenderer. The blur
 * strength is stored as an integer percentage and exposed through the opacity methods, so generic
 * opacity controls drive the blur amount.
 */
package com.lorromex.edit.overlay.overlays;

import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.OverlayInputHandler;
import com.lorromex.edit.overlay.OverlayPainter;
import com.lorromex.edit.overlay.dim.BlurRenderer;
import com.lorromex.edit.overlay.editors.BlurOverlayEditor;
import com.lorromex.edit.value.type.BlurValueType;
import com.lorromex.edit.value.type.EditValueType;

import java.awt.Dimension;
import java.awt.Point;

public class BlurOverlay extends ParentRelativeOverlay {

    @Override
    public boolean hasOpacity() {
        return true;
    }

    @Override
    public float getOpacity() {
        // A stored blur of 40 reads back as opacity 0.4.
        return ((int) getValue(BlurValueType.blur))/100.0f;
    }

    @Override
    public void setOpacity(float opacity, boolean includeUndo) {
        // The int cast truncates, so 0.456 is stored as 45. includeUndo is passed on unchanged.
        super.setValueFlagged(BlurValueType.blur, (int) (opacity * 100f), includeUndo);
    }

    @Override
    protected OverlayPainter createHandler() {
        return new BlurRenderer(this);
    }

    @Override
    protected OverlayInputHandler createRenderer() {
        return new BlurOverlayEditor(this);
    }

    @Override
    public Object getDefaultValue(EditValueType type, int size, int borderWidth, Overlay temp) {
        // Defaults fill the frame inset by the border. Size 100 with borderWidth 5 gives position
        // (5,5) and size 90x90.
        if (type == BlurValueType.position) {
            return new Point(borderWidth, borderWidth);
        } else if (type == BlurValueType.size) {
            return new Dimension(size - (2 * borderWidth), size - (2 * borderWidth));
        }
        return super.getDefaultValue(type, size, borderWidth, temp);
    }

}
