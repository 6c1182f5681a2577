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
}
