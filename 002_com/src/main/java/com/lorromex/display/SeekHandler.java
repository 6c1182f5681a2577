package com.lorromex.display;

import java.awt.Point;

import com.lorromex.Native;

/**
 * A click on a ShowPosition item seeks to the point of the track under the mouse, between the
 * start and the furthest point recorded; the insets are the track's ends.
 */
class SeekHandler implements Action {
    final ScreencastDisplay owner;
    final ButtonItem button;
    final int leftInset;
    final int rightInset;

    SeekHandler(ScreencastDisplay owner, ButtonItem button, int leftInset, int rightInset) {
        this.owner = owner;
        this.button = button;
        this.leftInset = leftInset;
        this.rightInset = rightInset;
    }

    public void invoke(ButtonItem item) {
        int width = button.getSize().width - leftInset - rightInset;
        if (width <= 0) {
            return;
        }
        Point mouse = Native.getMousePosition();
        int x = mouse.x - owner.itemLocation(button).x - leftInset;
        // 150 px into a 600 px track of 60000 ms gives 15000; clicks on the ends clamp.
        long pos = Math.max(0, Math.min(owner.maxPositionMillis * x / width, owner.maxPositionMillis));
        owner.eventHandler.seekTo(pos, false, owner.controlUpdater);
    }
}
