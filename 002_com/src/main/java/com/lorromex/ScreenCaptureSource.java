package com.lorromex;

import java.awt.image.BufferedImage;

class ScreenCaptureSource implements ImageSource2 {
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
}
