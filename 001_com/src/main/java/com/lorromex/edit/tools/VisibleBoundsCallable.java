package com.lorromex.edit.tools;

import com.lorromex.common.geom.ShapeBounds;
import com.lorromex.edit.overlay.Overlay;

import java.awt.Rectangle;
import java.util.concurrent.Callable;

/**
 * Returns the screen bounds for the specified overlay while the edit control
 * window is visible, otherwise null.
 */
class VisibleBoundsCallable implements Callable {
    
    // Overlay which is being placed
    final Overlay overlay;
    final OverlayBase overlayBase;
    
    VisibleBoundsCallable(OverlayBase overlayBase, Overlay overlay) {
        this.overlayBase = overlayBase;
        this.overlay = overlay;
    }
    
    public Rectangle computeVisibleBounds() {
        // Returns null when the edit control window is absent or hidden, so callers must handle
        // null.
        if (overlayBase.editControlWindow != null && overlayBase.editControlWindow.isVisible()) {
            // Calculate the full screen bounds for this overlay.
            Rectangle bounds = ShapeBounds.toScreen( overlayBase.overlayContainer.clipOverlayShape(overlay, new Rectangle()) ).getBounds();
            
            // Shape bounds are converted to screen coordinates first, then passed through
            // toScreenBounds.
            return overlayBase.toScreenBounds(bounds);
        } else {
            return null;
        }
    }
    
    /**
     * The result is a Rectangle or null.
     */
    @Override
    public Object call() {
        return computeVisibleBounds();
    }
}
