/*
 * Returns the session display's current bounds on each request instead of a stored copy.
 */
package com.lorromex.capture;

import com.lorromex.BoundsProvider;

import java.awt.Rectangle;

class RectangleSource implements BoundsProvider {
    final CaptureSession owner;

    RectangleSource(CaptureSession session) {
        owner = session;
    }

    public Rectangle getBounds() {
        return owner.display.getBounds();
    }
}
