package com.lorromex.display;

import java.awt.Point;

/**
 * Window geometry. Width and location can be set; height and x can only be read.
 */
public abstract interface WindowBounds
{
  public abstract void setWidth(int width);
 
  public abstract void setLocation(Point location);
  
  public abstract int getWidth();
  
  public abstract int getHeight();
  
  public abstract int getX();
  
  public abstract Point getLocation();

  // As a zoom scale in percent: the width is the scale, x the smallest and height the largest.

  default int getScale() { return getWidth(); }

  default void setScale(int scale) { setWidth(scale); }

  default int getMinScale() { return getX(); }

  default int getMaxScale() { return getHeight(); }
}
