/*
 * Supplies frame images by key: each key is read as a decimal long time, loadImage fetches that
 * frame's image from the body with false, and getImageSize measures the image it loads.
 */
package com.lorromex.editor.body;

import java.awt.Dimension;
import java.awt.Image;

import com.lorromex.common.ImageProvider;
import com.lorromex.common.image.ImageDimensions;

class ImageLookup implements ImageProvider {
  final Edit2Body body;
  
  ImageLookup(Edit2Body body) {
    this.body = body; 
  } 
  
  @Override
  public Image loadImage(String key) {
    // A key that is null or not a whole number throws NumberFormatException.
    long time = Long.valueOf(key).longValue();
    return body.getFrameImage(time, false); 
  }
  
  @Override
  public Dimension getImageSize(String key) {
    return ImageDimensions.getImageSize(loadImage(key)); 
  }
}
