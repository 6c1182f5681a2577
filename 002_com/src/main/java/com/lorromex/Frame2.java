package com.lorromex;

/**
 * A frame pairs an image object with a time offset.
 */
public interface Frame2 {
  Frame2 withImage(Object newData, long timeOffset);
  Frame2 withTime(long newTimeOffset);
  Object getImage();
  long getTime();
}
