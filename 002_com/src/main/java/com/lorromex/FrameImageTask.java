/*
 * Turns a raw buffer of 3-byte interleaved pixels into an opaque sRGB BufferedImage and hands it
 * to Native.webCamListener with a timestamp, as a Runnable so the conversion can run off the
 * capturing thread.
 */
package com.lorromex;

import com.lorromex.common.Platform;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

class FrameImageTask implements Runnable {
  final byte[] pixels;
  final int w;
  final int h;
  final int offsetMS;
  final long startTimeMS;

  FrameImageTask(byte[] pixels, int w, int h, int offsetMS, long startTimeMS) {
    this.pixels = pixels;
    this.w = w;
    this.h = h;
    this.offsetMS = offsetMS;
    this.startTimeMS = startTimeMS;
  }

  @Override
  public void run() {
    DataBufferByte db = new DataBufferByte(pixels, pixels.length);
    ColorSpace cs = ColorSpace.getInstance(ColorSpace.CS_sRGB);
    int[] nBits = { 8, 8, 8 };
    // The byte order of the pixel data depends on the platform.
    int[] bOffs = Platform.isMac() ? Native.macBandOffsets : Native.bandOffsets;
    ComponentColorModel colorModel = new ComponentColorModel(cs, nBits, false, false, ComponentColorModel.OPAQUE,
        DataBuffer.TYPE_BYTE);
    // Scanline stride w*3 and pixel stride 3, so pixels must hold at least w*h*3 bytes; bOffs
    // gives the position of each colour band within a pixel.
    WritableRaster raster = Raster.createInterleavedRaster(db, w, h, w * 3, 3, bOffs, null);
    BufferedImage img = new BufferedImage(colorModel, raster, false, null);
    // Timestamp is offsetMS plus the time elapsed since startTimeMS; with offsetMS 2000 and a
    // start 1500 ms ago the frame is written at 3500.
    Native.webCamListener.writeFrame((int)(offsetMS + (System.currentTimeMillis() - startTimeMS)), img);
  }
}
