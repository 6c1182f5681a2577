/*
 * Turns a recorded frame stream into an animated GIF. export pulls timed frames from frameSource
 * and renders each into frameConverter. It passes an image to AnimatedGifEncoder only when the
 * pixel hash changes, timing each image by the gap to the next change and the last one by the
 * recording duration. start hands the work to a GifExportRun on a new thread. cancel, stop and
 * finish set a flag that the loop checks between frames; after a cancel the partial output file is
 * deleted. Errors are logged, and the listener is told onFinished from a finally block.
 */
package com.lorromex;

import com.lorromex.common.Log;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.TimelineProgressListener;
import com.lorromex.common.ThreadUtils;
import com.lorromex.common.TmpDir;
import com.lorromex.common.ValueSink;
import com.lorromex.common.encoder.Encoder;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.File;

import javax.sound.sampled.AudioFormat;

import com.madgag.gif.fmsware.AnimatedGifEncoder;

public class GifExporter
  implements Encoder, com.lorromex.encoder.Encoder
{
  private boolean cancelled;
  private int frameRate;
  private File outputFile;
  private PixelBuffer frameConverter;
  private RegionFrameSource frameSource;
  FrameSource2 source;
  private Thread exportThread;
  
  public GifExporter(int frameRate)
  {
    this.frameRate = frameRate;
  }
  
  public void setFrameConverter(PixelBuffer frameConverter)
  {
    this.frameConverter = frameConverter;
  }
  
  public void setFrameSource(RegionFrameSource frameSource)
  {
    this.frameSource = frameSource;
  }
  
  public void export(String recordingPath, long recordingDuration, Dimension size, TimelineProgressListener progressListener)
  {
    boolean completed = false;
    try
    {
      // Clearing the flag here means that a cancel made before export begins has no effect.
      this.cancelled = false;
      if (this.frameSource == null) {
        // Without a source set beforehand, frames are read from the recording file starting at
        // time 0.
        this.frameSource = new FrameFileReader(recordingPath, 0L);
      }
      if (this.frameConverter == null) {
        this.frameConverter = new PixelBuffer(this.frameSource.getSize(), 
          this.frameRate);
      }
      AnimatedGifEncoder encoder = new AnimatedGifEncoder();
      encoder.setFrameRate((float)this.frameRate);
      // A repeat count of 0 makes the GIF loop forever.
      encoder.setRepeat(0);
      // outputFile must already be set through setOutputFile or setOutputName; otherwise this
      // throws and the export ends as a logged failure.
      encoder.start(this.outputFile.getPath());
      
      long previousFrameTime = -1L;
      try
      {
        int lastPixelHash = -1;
        
        BufferedImage finalBufferedImage = null;
        TimedFrame frame; while (((frame = this.frameSource.getSource()) != null) && 
          (!this.cancelled))
        {
          this.frameConverter.load(frame.overlays);
          
          int pixelHash = this.frameConverter.getHash();
          // An image is known to be finished only when the next change arrives. For changes at 0,
          // 40 and 200 ms and a duration of 1000, images go out at 40 (delay 40), at 200 (delay
          // 160) and after the loop (delay 800).
          if (pixelHash != lastPixelHash)
          {
            lastPixelHash = pixelHash;
            if (previousFrameTime != -1L)
            {
              int frameTimeDiff = (int)(frame.timeMS - previousFrameTime);
              Log.debug("Adding frame pos: " + previousFrameTime + " delay: " + frameTimeDiff);
              encoder.setDelay(frameTimeDiff);
              encoder.addFrame(finalBufferedImage);
            }
            // When the converter already has the export size, the new pixels are copied into the
            // reused image, which needs an int-backed raster. addFrame has already taken the
            // previous image at this point.
            if ((finalBufferedImage != null) && 
              (this.frameConverter.getImage().getWidth() == size.width) && 
              (this.frameConverter.getImage().getHeight() == size.height))
            {
              int[] outputPixels = ((DataBufferInt)finalBufferedImage.getRaster().getDataBuffer()).getData();
              System.arraycopy(this.frameConverter.getPixels(), 
                0, outputPixels, 0, outputPixels.length);
            }
            else
            {
              // Otherwise a fresh copy is made and, if needed, scaled to the export size.
              finalBufferedImage = ImageUtils.copy(this.frameConverter.getImage());
              if ((finalBufferedImage.getWidth() != size.width) || 
                (finalBufferedImage.getHeight() != size.height)) {
                finalBufferedImage = FrameWriter.scaleImage(finalBufferedImage, size, false);
              }
            }
            previousFrameTime = frame.timeMS;
            if (progressListener != null) {
              progressListener.onProgress(frame.timeMS);
            }
          }
        }
        if (finalBufferedImage != null)
        {
          // Clamped so that a frame lying past the duration gets delay 0 instead of a negative
          // one.
          int lastFrameTimeDiff = (int)(recordingDuration - previousFrameTime);
          lastFrameTimeDiff = Math.max(0, lastFrameTimeDiff);
          Log.debug("Adding LAST frame pos: " + previousFrameTime + " delay: " + lastFrameTimeDiff);
          encoder.setDelay(lastFrameTimeDiff);
          encoder.addFrame(finalBufferedImage);
        }
        // This is also reached after a cancel, so the file is closed before it is deleted below.
        encoder.finish();
      }
      finally {}
      if (this.cancelled)
      {
        Log.debug("Interrupted while exporting so stopping encoder.");
        
        Log.debug("Deleting output file: " + this.outputFile);
        if (!this.outputFile.delete()) {
          Log.debug("Failed to remove output file after being interrupted: " + this.outputFile);
        }
      }
      else
      {
        // Moves progress to the full duration when the last change came earlier.
        if ((previousFrameTime < recordingDuration) && (progressListener != null)) {
          progressListener.onProgress(recordingDuration);
        }
        completed = true;
      }
    }
    catch (Exception err)
    {
      Log.error("Failed to encode gif.", err);
    }
    finally
    {
      // The frame source is closed whether the export succeeded, was cancelled or failed.
      if (this.frameSource != null) {
        this.frameSource.close();
      }
      if (progressListener != null) {
        progressListener.onFinished(completed);
      }
    }
  }
  
  /** Frames to export as whole images (see setSource), when no region source is set. */
  public void setSource(FrameSource2 source)
  {
    this.source = source;
  }

  /**
   * Exports on a thread of its own; the listener hears of progress and of the end. Without a
   * region source the frames of the image source are taken at the frame rate.
   */
  public void start(final String recordingPath, final long recordingDuration, final Dimension size, final TimelineProgressListener progressListener)
  {
    if (this.frameSource == null && this.source != null) {
      // The export ends at the duration, also where the source would go on (painted overlays).
      OverlayFrameSource frames = new OverlayFrameSource(size, size, new TimeLimitedFrameSource(this.source, recordingDuration), null, null, this.frameRate);
      this.frameSource = frames;
      // The frames are put together in the source's own buffer.
      if (this.frameConverter == null) {
        this.frameConverter = frames.getPixelBuffer();
      }
    }
    this.exportThread = ThreadUtils.startThread("GifExportThread", new GifExportRun(this, recordingPath, recordingDuration, size, progressListener));
  }

  /**
   * Wraps the value sink as a progress listener and passes type as the recording path to the
   * four-argument start.
   */
  public void start(TmpDir tmp, String type, long duration, Dimension dimension, ValueSink progressSink)
  {
    start(type, duration, dimension, new ValueSinkProgress(progressSink));
  }

  /** Stops the export and waits until it has ended. */
  public void finish()
  {
    cancel();
    if (this.exportThread != null) {
      ThreadUtils.joinNamedThread(this.exportThread, "Gif export thread");
    }
  }

  public void stop()
  {
    // Unlike finish, this returns without waiting for the export thread.
    cancel();
  }

  public void setOutputName(String newOutputName)
  {
    setOutputFile(newOutputName);
  }

  public void cancel()
  {
    // Repeated calls change nothing.
    if (this.cancelled) {
      return;
    }
    this.cancelled = true;
  }
  
  public AudioFormat getAudioFormat()
  {
    // GIF output carries no audio, so no format is given.
    return null;
  }
  
  public void setOutputFile(String outputFilePath)
  {
    // The check is case-sensitive: "clip" becomes "clip.gif", but "clip.GIF" becomes
    // "clip.GIF.gif".
    if (!outputFilePath.endsWith(".gif")) {
      outputFilePath = outputFilePath + ".gif";
    }
    this.outputFile = new File(outputFilePath);
  }
  
  public File getOutputFile()
  {
    return this.outputFile;
  }
}
