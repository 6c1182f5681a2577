/*
 * Gives the current mouse point, which FollowMouseCaptureArea reads on each region request.
 */
package com.lorromex;

import java.awt.Point;

public interface MousePointSource {
    public Point getMousePoint();
}
