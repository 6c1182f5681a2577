/*
 * A BufferedImage that also holds an optional metadata Supplier, which stays null until set.
 * setMetadata returns the image itself, so it can be chained after construction.
 */
package com.lorromex.modify;

import com.lorromex.common.Supplier;

import java.awt.image.BufferedImage;

/**
 * A BufferedImage instance that contains metadata
 */
public class TaggedImage extends BufferedImage{
  private Supplier metadata;
  public TaggedImage(int width, int height, int imageType) {
    super(width, height, imageType);
  }
  public Supplier getMetadata() {
    return metadata;
  }
  public TaggedImage setMetadata(Supplier metadata) {
    this.metadata = metadata;
    return this;
  }
}
