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

    /**
     * Dismisses only when a normal background exists and the point lies outside both it and the
     * button strip.
     */
    public void run() {
        // if its outside the buttons and the menu then dismiss all
        Rectangle buttonBounds = new Rectangle(PlayerControlsController.access$9100(owner.listener.items, owner.listener.background), owner.listener.background.getSize());
        if (owner.listener.normalBackground != null && !owner.listener.normalBackground.getArea().contains(point) && !buttonBounds.contains(point)) {
            owner.listener.dismiss();
        }
    }
}
