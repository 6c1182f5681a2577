/*
 * Contract for a frame renderer: configure sets position, size, speed, time and seek options, and
 * the getters report images, sizes, bounds and readiness.
 */
package com.lorromex.edit;

import java.awt.Image;
import java.awt.Rectangle;

public interface FrameRenderSource {
  void configure(int x, int y, int width, int height, float speed, long time, boolean needsSeek, boolean cropValidFrames);

  Image getImage();

  Image getThumbnail();

  Image getPreview();

  int getWidth();

  int getHeight();

  Rectangle getBounds(int width);

  Rectangle getSegmentBounds(int width);

  boolean isReady();

  boolean isSeeking();
}
