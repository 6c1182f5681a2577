/*
 * Supplies the current cursor position on request, and can be told to stop supplying it.
 */
package com.lorromex;

import java.awt.Point;

public interface CursorPositionSource {
    Point getPosition();

    void stop();
}
