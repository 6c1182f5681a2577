/*
 * Draws a cursor image onto a destination raster row by row, reading the byte array in
 * owner.highlightState. That array starts with a bit mask of 4 bytes per row, then holds 4 bytes
 * of red, green, blue and alpha per pixel. Pixels with alpha are blended over the screen pixel.
 * The rest are XORed with it, or left unchanged when the whole mask is zero. src is used only to
 * limit the width and height.
 */
package com.lorromex;

import java.awt.CompositeContext;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

class CursorComposite
  implements CompositeContext
{
  final HighlightComposite owner;
  
  CursorComposite(HighlightComposite owner)
  {
    this.owner = owner;
  }
  
  public void compose(Raster src, Raster dstIn, WritableRaster dstOut)
  {
    int width = Math.min(src.getWidth(), dstIn.getWidth());
    int height = Math.min(src.getHeight(), dstIn.getHeight());
    int dataStart = this.owner.highlightState.size.height * 4;
    
    boolean alphaIsEmpty = isEmptyAlpha();
    
    int[] outRow = new int[width];
    for (int y = 0; y < height; y++)
    {
      dstIn.getDataElements(0, y, width, 1, outRow);
      for (int x = 0; x < width; x++)
      {
        int pixel = outRow[x];
        
        // Each mask row holds 32 bits, so pixel (x=10, y=2) uses byte 2*4+1 = 9, bit 2; the bit
        // counts as set when MouseCursor.getBit returns 0.
        int maskOff = y * 4 + x / 8;
        int maskBit = x % 8;
        boolean isMaskSet = MouseCursor.getBit(this.owner.highlightState.data[maskOff], maskBit) == 0;
        
        int offset = dataStart + y * (this.owner.highlightState.size.width * 4) + x * 4;
        byte r = this.owner.highlightState.data[(offset++)];
        byte g = this.owner.highlightState.data[(offset++)];
        byte b = this.owner.highlightState.data[(offset++)];
        byte a = this.owner.highlightState.data[offset];
        
        // Red goes in the low byte and blue in bits 16-23, matching how the destination pixel is
        // split below.
        int cursorPixel = (a != 0 ? -16777216 : 0) | 
          (r & 0xFF) | (g << 8 & 0xFF00) | 
          (b << 16 & 0xFF0000);
        if (a != 0)
        {
          int pR = pixel & 0xFF;
          int pG = pixel >> 8 & 0xFF;
          int pB = pixel >> 16 & 0xFF;
          int pA = a & 0xFF;
          // The result is opaque; cursor channel 100 over screen 200 with alpha 128 gives
          // (int)(100 + 0.498*200) = 199, capped at 255.
          outRow[x] = (cursorPixel & 0xFF000000) | 
            blendChannel(r & 0xFF, pR, pA) & 0xFF | 
            blendChannel(g & 0xFF, pG, pA) << 8 & 0xFF00 | 
            blendChannel(b & 0xFF, pB, pA) << 16 & 0xFF0000;
        }
        else
        {
          if (alphaIsEmpty) {
            cursorPixel = pixel;
          }
          if ((isMaskSet) && (!alphaIsEmpty)) {
            pixel = 0;
          }
          // With a non-empty mask, a set mask bit yields the cursor colour alone, otherwise the
          // cursor colour XOR the screen pixel.
          outRow[x] = (!alphaIsEmpty ? cursorPixel ^ pixel : cursorPixel);
        }
      }
      dstOut.setDataElements(0, y, width, 1, outRow);
    }
  }
  
  private int blendChannel(int cR, int pR, int pA)
  {
    return Math.min(255, (int)(cR + (1.0D - pA / 255.0F) * pR));
  }
  
  /**
   * Checks only the mask bytes (the first size.height * 4), not the alpha bytes, and is true when
   * all of them are zero.
   */
  private boolean isEmptyAlpha()
  {
    int end = this.owner.highlightState.size.height * 4;
    for (int i = 0; i < end; i++) {
      if (this.owner.highlightState.data[i] != 0) {
        return false;
      }
    }
    return true;
  }
  
  public void dispose() {}
}
