/*
 * Encodes BufferedImages with an ImageIO writer chosen by file suffix and writes the bytes to an
 * output stream. Each frame is first encoded into one reused in-memory buffer whose toByteArray
 * returns its internal array, so every write uses only the first size() bytes. writeSizedFrame
 * puts the frame's length in front as a 4-byte big-endian int. writeRawFrame writes the bare image
 * and returns its byte count. The static scaleImage helpers can also be called on their own.
 */
package com.lorromex;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.zip.GZIPOutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class FrameWriter
  implements FrameImageWriter
{
  private ImageWriter imageWriter;
  private ImageWriteParam writeParam;
  private OutputStream output;
  private DataOutputStream dataOutput;
  private Dimension size;
  private String format = "jpeg";
  private boolean compressed = false;
  
  private ByteArrayOutputStream buffer = new SharedByteArrayOutputStream(this, 200000);
  
  public FrameWriter(OutputStream output, String format)
  {
    this(output, 0.75F, null, format);
  }
  
  public FrameWriter(OutputStream output, Dimension size)
  {
    this(output, 0.75F, size, "jpeg");
  }
  
  public FrameWriter(OutputStream output, Dimension size, String format)
  {
    this(output, 0.75F, size, format);
  }
  
  public FrameWriter(OutputStream output, float compression, Dimension size, String format)
  {
    this.format = format;
    this.output = output;
    this.size = size;
    this.dataOutput = new DataOutputStream(this.output);
    

    // Turns off ImageIO's disk cache for the whole process, so image streams are buffered in
    // memory.
    ImageIO.setUseCache(false);
    Iterator<ImageWriter> iw = ImageIO.getImageWritersBySuffix(this.format);
    if (!iw.hasNext()) {
      throw new IllegalStateException("No writers found for type: " + this.format);
    }
    // The first writer found for the suffix is used. Only a format equal to "jpeg" in any case
    // gets an explicit quality; "jpg" or "png" leave writeParam null, so the writer's defaults
    // apply.
    this.imageWriter = ((ImageWriter)iw.next());
    if (format.equalsIgnoreCase("jpeg"))
    {
      this.writeParam = this.imageWriter.getDefaultWriteParam();
      // 2 is ImageWriteParam.MODE_EXPLICIT, which makes the quality set below (0.75 unless given)
      // take effect.
      this.writeParam.setCompressionMode(2);
      this.writeParam.setCompressionQuality(compression);
    }
  }
  
  /**
   * dropable is ignored; every frame is written and true is returned.
   */
  public boolean write(BufferedImage sourceImage, boolean dropable)
    throws IOException
  {
    writeSizedFrame(sourceImage);
    return true;
  }
  
  public void writeSizedFrame(BufferedImage sourceImage)
    throws IOException
  {
    encodeFrame(sourceImage, this.writeParam, false);
    
    this.dataOutput.writeInt(this.buffer.size());
    this.dataOutput.flush();
    this.output.write(this.buffer.toByteArray(), 0, this.buffer.size());
    this.output.flush();
  }
  
  public int writeRawFrame(BufferedImage sourceImage)
    throws IOException
  {
    // Passing true forces conversion to TYPE_INT_RGB, so any alpha is dropped before encoding.
    encodeFrame(sourceImage, this.writeParam, true);
    
    this.output.write(this.buffer.toByteArray(), 0, this.buffer.size());
    this.output.flush();
    
    return this.buffer.size();
  }
  
  private void encodeFrame(BufferedImage sourceImage, ImageWriteParam param, boolean alpha)
    throws IOException
  {
    // Clearing the buffer first keeps bytes from an earlier frame out of this one.
    this.buffer.reset();
    BufferedImage region = scaleImage(sourceImage, this.size, alpha);
    if (this.compressed)
    {
      GZIPOutputStream gzipOut = new GZIPOutputStream(this.buffer);
      ImageOutputStream io = ImageIO.createImageOutputStream(gzipOut);
      this.imageWriter.setOutput(io);
      this.imageWriter.write(null, new IIOImage(region, null, null), param);
      io.close();
      gzipOut.finish();
    }
    else
    {
      ImageOutputStream io = ImageIO.createImageOutputStream(this.buffer);
      this.imageWriter.setOutput(io);
      this.imageWriter.write(null, new IIOImage(region, null, null), param);
      io.close();
    }
    // Resetting after each frame lets the writer take a new output on the next call.
    this.imageWriter.reset();
  }
  
  /**
   * Only the writer is disposed; the output stream stays open for the caller.
   */
  public void close()
  {
    this.imageWriter.dispose();
  }
  
  public static BufferedImage scaleImage(BufferedImage img, Dimension size, boolean forceRGB)
  {
    return scaleImageWithHint(img, size, forceRGB, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
  }
  
  public static BufferedImage scaleImageWithHint(BufferedImage img, Dimension size, boolean forceRGB, Object hint)
  {
    // The same image is returned, not a copy, when no resize is needed and RGB is either not
    // forced or already present (type 1, TYPE_INT_RGB).
    if (((size == null) || ((img.getWidth() == size.getWidth()) && (img.getHeight() == size.getHeight()))) && (
      (!forceRGB) || (img.getType() == 1))) {
      return img;
    }
    if (size == null) {
      size = new Dimension(img.getWidth(), img.getHeight());
    }
    int type = forceRGB ? 1 : img.getType();
    // A custom type (0) cannot be constructed, so a standard RGB or ARGB type is used instead.
    if (type == 0) {
      type = img.getColorModel().hasAlpha() ? 2 : 1;
    }
    // A 400x300 source with size 200x150 is drawn into a new 200x150 image using the given
    // interpolation hint.
    BufferedImage sized = new BufferedImage((int)size.getWidth(), (int)size.getHeight(), type);
    
    Graphics2D graphics = sized.createGraphics();
    graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, hint);
    graphics.drawImage(img, 0, 0, (int)size.getWidth(), (int)size.getHeight(), null);
    graphics.dispose();
    
    return sized;
  }
}
