/*
 * Bridges ImageProvider to the body by parsing each key as an overlay id and having the body build
 * that overlay's thumbnail.
 */
package com.lorromex.editor.body;

import com.lorromex.common.ImageProvider;
import com.lorromex.common.image.ImageDimensions;

import java.awt.Dimension;
import java.awt.Image;

/**
 * Loads overlay thumbnails by their numeric id.
 */
class ImageLoader implements ImageProvider {
  final Edit2ShotBody body;

  ImageLoader(final Edit2ShotBody body) {
    this.body = body;
  }

  @Override
  public Image loadImage(final String typeName) {
    // A key such as "42" becomes id 42; a non-numeric key throws NumberFormatException.
    long overlayId = Long.parseLong(typeName);
    return body.createOverlayThumbnail(overlayId, false);
  }

  @Override
  public Dimension getImageSize(final String typeName) {
    return ImageDimensions.getImageSize(loadImage(typeName));
  }
  
}
