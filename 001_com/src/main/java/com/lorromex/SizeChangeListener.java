package com.lorromex;

import java.awt.Dimension;

/**
 * Callback notified of a capture area size change.
 */
public interface SizeChangeListener {

    /**
     * Gives the new capture area size together with an offset.
     */
    void onSizeChanged(Dimension size, int offset);
}
