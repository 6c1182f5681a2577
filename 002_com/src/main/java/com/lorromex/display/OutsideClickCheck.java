/*
 * Treats a click as outside only if it misses both the settings panel and the capture frame's
 * rectangle, and only then calls the display's getWebCamSize; with no settings panel it stops
 * early.
 */
package com.lorromex.display;

import java.awt.Point;
import java.awt.Rectangle;

class OutsideClickCheck implements Runnable {
    final Point point;
    final ClickHandler owner;

    OutsideClickCheck(final ClickHandler owner, final Point point) {
        this.owner = owner;
        this.point = point;
    }

    public void run() {
        // The rectangle is the capture frame's size placed at the point ScreencastDisplay derives
        // from background and captureFrame.
        final Rectangle webCamRect = new Rectangle(ScreencastDisplay.access$6800(this.owner.owner.background, this.owner.owner.captureFrame), this.owner.owner.captureFrame.getSize());
        if (this.owner.owner.settings == null) return;
        if (this.owner.owner.settings.getBounds().contains(this.point)) return;
        if (webCamRect.contains(this.point)) return;
        this.owner.owner.getWebCamSize();
    }
}
