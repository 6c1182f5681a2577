/*
 * Supplies the screen rectangle, which ScreenGrabber asks for on every grab.
 */
package com.lorromex;

import java.awt.Rectangle;

public interface RegionSource {
    public Rectangle getRegion();
}
