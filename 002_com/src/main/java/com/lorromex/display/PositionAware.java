package com.lorromex.display;

import java.awt.Point;

/**
 * An item placed by index that reports its size and holds a position.
 */
public interface PositionAware {
    public void setIndex(int index);
    
    public int getIndex();
    
    int getWidth();
    
    int getHeight();

    void setPosition(Point p);
    
    Point getPosition();

    // As a zoom scale in percent: the index is the scale, the width the largest and the height
    // the smallest.

    default int getZoomScale() { return getIndex(); }

    default int getValue() { return getIndex(); }

    default void setScale(int scale) { setIndex(scale); }

    default int getMaximum() { return getWidth(); }

    default int getMaxScale() { return getWidth(); }

    default int getMinimum() { return getHeight(); }

    default int getMinScale() { return getHeight(); }
}
