package com.lorromex.capture;

import java.awt.Dimension;
import java.awt.Rectangle;

// interface to get and set primitive settings on defined capture view
public interface CaptureSettings {
 public Rectangle getBounds();
 public void setBounds(Rectangle rectangle);
 public void setTitle(String value);
 public String getTitle();
 public void setVisible(boolean visible);
 public boolean isVisible();

 // size manipulation methods
 public int scaleOf(int i);
 public void setLevel(int value);
 public Dimension fitSize(Dimension newSize);
 public void setSize(Dimension newSize);
}
