/*
 * Supplies a fixed rectangle through the ValueGetter interface: get returns the instance passed to
 * the constructor on every call.
 */
package com.lorromex.display;

import java.awt.Rectangle;

import com.lorromex.common.ValueGetter;

class RectangleHolder implements ValueGetter<Rectangle> {
    final CaptureFrame captureFrame;
    final Rectangle rectangle;

    RectangleHolder(CaptureFrame captureFrame, Rectangle r) {
        this.captureFrame = captureFrame;
        rectangle = r;
    }

    @Override
	public Rectangle get() {
        return rectangle;
    }
}
