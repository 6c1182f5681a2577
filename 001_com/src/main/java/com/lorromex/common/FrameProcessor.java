/*
 * Turns a byte frame plus int screen data into an int array; resettable, sized.
 */
package com.lorromex.common;

import java.awt.Dimension;

public interface FrameProcessor {

    int[] process(byte[] frame, int[] screenData);

    void reset();

    Dimension getSize();

}
