package com.lorromex.display;

import java.awt.Dimension;
import java.util.Comparator;

/**
 * Orders webcam sizes from small to large: by width, then by height.
 */
class SizeComparator implements Comparator<Dimension> {
    final ScreencastDisplay owner;

    SizeComparator(ScreencastDisplay owner) {
        this.owner = owner;
    }

    public int compare(Dimension a, Dimension b) {
        return a.width != b.width ? Integer.compare(a.width, b.width) : Integer.compare(a.height, b.height);
    }
}
