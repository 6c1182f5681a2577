package com.lorromex.display;

import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;

import com.lorromex.NoOpMouseListener;

/**
 * Closes an OverlayToggle's popup when a mouse button goes down outside both the popup and its
 * item. Clicks on the item are left to the item's own toggle.
 */
class OverlayClickListener extends NoOpMouseListener {
    final OverlayToggle toggle;

    OverlayClickListener(OverlayToggle toggle) {
        this.toggle = toggle;
    }

    @Override
    public void onButtonDown(Point p, Button button) {
        // Checked later on the event thread, where the popup is changed.
        EventQueue.invokeLater(() -> {
            Rectangle itemBounds = new Rectangle(toggle.owner.itemLocation(toggle.item), toggle.item.getSize());
            if (toggle.overlay != null && !toggle.overlay.getBounds().contains(p) && !itemBounds.contains(p)) {
                toggle.deactivate();
            }
        });
    }
}
