package com.lorromex;

import java.awt.image.BufferedImage;

class ScreenCaptureSource implements FrameImageReader {
  final BoundsProvider area;
  final CaptureService owner;

  ScreenCaptureSource(CaptureService owner, BoundsProvider area) {
    this.owner = owner;
    this.area = area;
  }

  @Override
  public BufferedImage getImage() {
    // Each call captures the bounds as they are now, so the area can change between frames.
    return owner.robot.createScreenCapture(area.getBounds());
  }

  /** A live screen has no frame sequence: each read is a fresh capture. */
  @Override
  public BufferedImage readImage() {
    return getImage();
  }

  @Override
  public java.util.List readFrames() {
    return java.util.Collections.singletonList(getImage());
  }

  /** Nothing is buffered, so there is nothing to rewind, skip or release. */
  @Override
  public void reset() {
  }

  @Override
  public void skipFrame() {
  }

  @Override
  public void close() {
  }
}
