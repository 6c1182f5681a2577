/*
 * Produces colour swatch images. Both the drawn image and its reported size come from a fresh
 * SwatchImageBuilder parsed from the same spec.
 */
package com.lorromex.editor;

import com.lorromex.common.ImageProvider;

import java.awt.Dimension;
import java.awt.Image;

final class ColorImageLoader implements ImageProvider {

   @Override
   public Image loadImage(String spec) {
      return new SwatchImageBuilder(this, spec).render();
   }

   @Override
   public Dimension getImageSize(String spec) {
      return (new SwatchImageBuilder(this, spec)).getSize();
   }
}
