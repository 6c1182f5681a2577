/*
 * Gives the owner's current frame image as a BufferedImage, read afresh on each call.
 */
package com.lorromex;

import java.awt.image.BufferedImage;

class ImageSupplier implements ImageSource {
  final BufferedFrameSource owner;

  ImageSupplier(BufferedFrameSource owner) {
    this.owner = owner;
  }

  @Override
  public BufferedImage getImage() {
    return (BufferedImage) owner.currentFrame.getImage();
  }
}
