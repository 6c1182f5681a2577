/*
 * Image filter that copies the source into an ARGB image and, row by row, makes each pixel grey,
 * lifting its brightness toward white in proportion to its alpha while keeping that alpha.
 */
package com.lorromex.display;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

final class WhiteTintFilter implements ImageFilter {
  public String getName() {
    return "white";
  }

  public BufferedImage filter(Image src) {
    // A null source gives a null result.
    if (src == null)
      return null;
    BufferedImage out = new BufferedImage(src.getWidth(null), src.getHeight(null), BufferedImage.TYPE_INT_ARGB);
    
    // draw the image
    Graphics2D g = out.createGraphics();
    g.drawImage(src, 0, 0, null);
    g.dispose();
    
    // tint it
    int[] pixels = new int[out.getWidth()];
    float[] hsb = new float[3];
    for (int i = 0; i < out.getHeight(); i++) {
      // With TYPE_INT_ARGB each element is one packed pixel.
      out.getRaster().getDataElements(0, i, pixels.length, 1, pixels);
      for (int j = 0; j < pixels.length; j++) {
        int pixel = pixels[j];
        int alpha = (pixel >> 24) & 0xFF;
        Color.RGBtoHSB((pixel >> 16) & 0xFF, (pixel >> 8) & 0xFF, (pixel >> 0) & 0xFF, hsb);
        hsb[1] = 0f; // desaturate
        // For example, alpha 255 gives white, alpha 0 keeps the grey brightness, and alpha 128
        // turns brightness 0.2 into about 0.6.
        float interp = alpha / 255f; // bias toward white
        hsb[2] = hsb[2] * (1f - interp) + 1f * interp;
        // The mask drops the opaque alpha that HSBtoRGB sets, so the original alpha can be put
        // back.
        pixels[j] = (Color.HSBtoRGB(hsb[0], hsb[1], hsb[2]) & 0x00FFFFFF) + (alpha << 24);
      }
      out.getRaster().setDataElements(0, i, pixels.length, 1, pixels);
    }
    return out;
  }
}
