package com.lorromex.editor.body;

import com.lorromex.common.ImageProvider;
import com.lorromex.common.image.ImageDimensions;

import java.awt.Dimension;
import java.awt.Image;

/**
 * Resolves string keys as numeric image ids in the body.
 */
class ImageSource implements ImageProvider {

  final Edit2Body body;

  ImageSource(Edit2Body body) {
    this.body = body;
  }

  @Override
  public Image loadImage(String s) {
    // The key must parse as a decimal long, or Long.valueOf throws NumberFormatException.
    long l = Long.valueOf(s).longValue();
    return this.body.getImageById(l, true);
  }

  @Override
  public Dimension getImageSize(String s) {
    Image img = loadImage(s);
    return ImageDimensions.getImageSize(img);
  }
}
