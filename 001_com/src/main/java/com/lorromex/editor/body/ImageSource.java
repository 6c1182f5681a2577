/*
 * Image provider that reads each key as a decimal long id and fetches the image from the body. A
 * size request loads the full image first.
 */
package com.lorromex.editor.body;

import com.lorromex.common.ImageProvider;
import com.lorromex.common.image.ImageDimensions;

import java.awt.Dimension;
import java.awt.Image;

class ImageSource implements ImageProvider {

  final Edit2Body body;

  ImageSource(Edit2Body body) {
    this.body = body;
  }

  @Override
  public Image loadImage(String key) {
    // A key that is not a valid long makes Long.valueOf throw a NumberFormatException.
    long id = Long.valueOf(key).longValue();
    return this.body.getImageById(id, true);
  }

  @Override
  public Dimension getImageSize(String key) {
    Image img = loadImage(key);
    return ImageDimensions.getImageSize(img);
  }
}
