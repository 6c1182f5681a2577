/*
 * Captured mouse state at a position, adding nothing to CapturedMouse.
 */
package com.lorromex;

public class MouseSnapshot extends CapturedMouse {
    public MouseSnapshot(MouseState state, long positionMS) {
        super(state, positionMS);
    }
}
