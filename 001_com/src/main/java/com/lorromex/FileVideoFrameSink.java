/*
 * Turns each timed image into planar YUV bytes and feeds them to a FileVideoFrameWriter that
 * encodes a video part file in the temp directory. A writer is created on the first frame and is
 * replaced whenever the frame width or height changes, after the old one is finished. Each size
 * run therefore gets its own part file, named from its first frame's time. The last written image
 * is kept so that ArgbImage frames can repeat it.
 */
package com.lorromex;

import com.lorromex.common.ImageUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.TmpDir;
import com.lorromex.modify.ArgbImage;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

public class FileVideoFrameSink implements FrameSink
{

  public static final Dimension MIN_SIZE     = new Dimension(2, 4);
  public static final Dimension DEFAULT_SIZE = new Dimension(16, 18);

  private String                fileNamePrefix;
  private TmpDir                tmpDir;
  private int                   frameRate;

  private int                   bitrateFactor;

  private FileVideoFrameWriter  writer;

  private BufferedImage         lastImage;

  public FileVideoFrameSink(TmpDir tmpDir, String fileNamePrefix, int frameRate)
  {
    this.tmpDir = tmpDir;
    this.fileNamePrefix = fileNamePrefix;
    this.frameRate = frameRate;
    
    // The writer gives the encoder frameRate * bitrateFactor, e.g. 90 for 30 fps.
    this.bitrateFactor = 3;
  }

  @Override
  public int writeFrame(TimedImage timedImage)
  {

    // Use a small blank image when there is none
    BufferedImage bufferedImage = timedImage.getBufferedImage();
    if (bufferedImage == null)
    {
      bufferedImage = new BufferedImage(DEFAULT_SIZE.width, DEFAULT_SIZE.height,
          BufferedImage.TYPE_INT_ARGB);
    }

    // Repeat the last frame, or use black if there is none yet
    if (bufferedImage instanceof ArgbImage)
    {
      // An ArgbImage is never encoded as is: it becomes the previous image, or its pixels are
      // filled with opaque black 0xFF000000 before any frame exists.
      if (lastImage != null)
      {
        bufferedImage = lastImage;
      }
      else
      {
        Arrays.fill(ImageUtils.getPixels(bufferedImage), 0xFF000000);
      }
    }

    // Restart the writer when the frame size changes
    if (writer == null || writer.getFrameSize().width != bufferedImage.getWidth()
        || writer.getFrameSize().height != bufferedImage.getHeight())
    {
      if (writer != null)
      {
        try
        {
          writer.finish();
        } catch (Exception e)
        {
          throw new RuntimeException("Failed to finish worker during size change.", e);
        }
      }

      // A stale part file with the same name is deleted; if the delete fails, only a warning is
      // logged.
      File videoFile = VideoFileParts.partFile(tmpDir, fileNamePrefix, timedImage.getTime());

      if (videoFile.exists() && !videoFile.delete())
      {
        Logger3.warn("Previous video file exists and we can't delete it: " + videoFile);
      }

      Dimension originalSize = new Dimension(bufferedImage.getWidth(), bufferedImage.getHeight());
      Dimension encodeSize = originalSize;

      writer = new FileVideoFrameWriter(videoFile.getPath(), frameRate, bitrateFactor, encodeSize,
          originalSize);
    }

    byte data[];
    // FrameImage carries ready YUV bytes and prefers its diff state's data; other images are
    // converted through a YuvFrame of their own size.
    if (bufferedImage instanceof FrameImage)
    {
      FrameImage f = (FrameImage) bufferedImage;
      if (f.diffState != null)
      {
        data = f.diffState.getData2();
      }
      else
      {
        data = f.data;
      }
    }
    else
    {
      YuvFrame f = new YuvFrame(new Dimension(bufferedImage.getWidth(), bufferedImage.getHeight()));
      f.encodePixels(ImageUtils.getPixels(bufferedImage));
      data = f.getData2();
    }

    // Now write data
    try
    {
      // The bytes must fit the writer's buffer of width * height * 3 / 2, e.g. 432 for 16x18, or
      // the copy throws.
      writer.writeFrame(data);
    } catch (Exception e)
    {
      // An interrupt drops this frame with a debug log; the image is still kept as the last one.
      if (e instanceof InterruptedException)
      {
        Logger3.debug("Interrupted while waiting to write video frame.");
      }
      else
      {
        throw new RuntimeException("Failed to write video file frame!", e);
      }
    }

    lastImage = bufferedImage;
    return 0;
  }

  @Override
  public void finish()
  {
    if (writer != null)
    {
      try
      {
        writer.finish();
      } catch (Exception e)
      {
        throw new RuntimeException("Failed to finish worker during size change.", e);
      }
    }
    // Cleared so that an ArgbImage after finish turns black instead of repeating an old frame.
    lastImage = null;
  }


}
