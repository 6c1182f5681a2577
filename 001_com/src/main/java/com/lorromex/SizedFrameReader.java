/*
 * Frame reader that also reports its frame size.
 */
package com.lorromex;

import java.awt.Dimension;

public interface SizedFrameReader extends FrameReader {
    Dimension getSize();
}
