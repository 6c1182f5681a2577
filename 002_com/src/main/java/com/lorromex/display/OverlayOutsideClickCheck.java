package com.lorromex.display;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Closes the popup of the listener's tool when the point lies outside both the popup and the
 * tool's item. Clicks on the item are left to the item's own toggle.
 */
class OverlayOutsideClickCheck implements Runnable {
    final ClickListener owner;
    final Point point;

    OverlayOutsideClickCheck(ClickListener owner, Point point) {
        this.owner = owner;
        this.point = point;
    }

    public void run() {
        AbstractOverlayTool tool = owner.action;
        Point origin = tool.player.getItemLocationOnScreen(tool.context);
        Rectangle itemBounds = origin != null ? new Rectangle(origin, tool.context.getSize()) : new Rectangle();
        if (tool.overlay != null && !tool.overlay.getBounds().contains(point) && !itemBounds.contains(point)) {
            tool.hideOverlay();
        }
    }
}
