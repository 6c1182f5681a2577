/*
 * Handle exposing a frame range, its frame size, and close.
 */
package com.lorromex;

import java.awt.Dimension;

public interface FrameHandle {
    FrameData getRange();

    Dimension getSize();

    void close();
}
