/*
 * Checks a screen point against the tool's overlay and the context item's screen rectangle. When
 * the item has no screen location an empty rectangle is used, so only the overlay bounds decide.
 * With no overlay, nothing happens.
 */
package com.lorromex.display;

import java.awt.Point;
import java.awt.Rectangle;

class OutsideClickTask implements Runnable {

    final Point point;

    final ClickDispatcher owner;

    OutsideClickTask(ClickDispatcher owner, Point point) {
        this.owner = owner;
        this.point = point;
    }

    public void run() {
        // if its outside the buttons and the menu then dismiss all
        Point origin = owner.tool.player.getItemLocationOnScreen(owner.tool.context);
        Rectangle buttonBounds = origin != null ? new Rectangle(origin, owner.tool.context.getSize()) : new Rectangle();
        if (owner.tool.overlay != null && !owner.tool.overlay.getBounds().contains(point) && !buttonBounds.contains(point)) {
            owner.tool.hideOverlay();
        }
    }
}
