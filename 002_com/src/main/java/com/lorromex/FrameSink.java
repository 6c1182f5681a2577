/*
 * Receives rendered images one at a time, each with a delay in milliseconds.
 */
package com.lorromex;

import java.awt.image.BufferedImage;

public interface FrameSink {
  public void writeFrame(BufferedImage image, int delayMs);
}
