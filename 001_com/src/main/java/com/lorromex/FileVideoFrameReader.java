/*
 * Turns raw frames from a VideoFrameSource into timestamped images. Each read takes the frame
 * info, rebuilds the buffer and target image when the raw size changes, and has the source fill
 * frameBuffer. It then looks ahead one info to learn the next timestamp. seekTo reads and discards
 * frames up to the start time and keeps the last one for the next read. The same frameImage is
 * reused while the size stays the same, so a returned image's contents change on the next read.
 */
package com.lorromex;

import com.lorromex.common.AppConstants;
import com.lorromex.common.FrameProcessor;
import com.lorromex.common.Logger3;
import com.lorromex.common.TmpDir;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;

/**
 * Reads frames from a video file through DecodeVideoReader when the native decoder loads,
 * otherwise PipedVideoFrameReader. nextFrameMs is the time of the next frame, and -1 means the
 * stream has ended.
 */
public class FileVideoFrameReader implements SizedFrameReader
{
   private long nextFrameMs;
   private VideoFrameSource frameSource;
   private VideoInfo videoFile;
   private int bufferSize = AppConstants.frameRate;
   /**
    * When a current YuvFrameRenderer exists, frames are read straight into its data array after
    * its header instead of into a private buffer.
    */
   private YuvFrame nativeDecoder;
   byte[] frameBuffer;
   private int bufferOffset;
   private BufferedImage frameImage;
   private Dimension readSize = new Dimension(0, 0);
   private Dimension frameSize;
   /**
    * Sizes read ahead after the previous frame. null means the next read must fetch a FrameInfo
    * itself.
    */
   private Dimension pendingReadSize;
   private Dimension pendingSize;
   /**
    * Frame kept by seekTo and returned by the next readFrame before anything new is read.
    */
   private TimedValue pendingFrame = null;
   /**
    * When true, lazy images are converted right after each read instead of on first use.
    */
   private boolean flushOnRead;
   FrameProcessor frameHandle;
   private boolean disposed;

   public FileVideoFrameReader(TmpDir tmpDir, String fileName, long startMS)
   {
      this(FileVideoUtils.getVideoInfo(tmpDir, fileName), startMS);
      if (DecodeVideoReader.isNativeAvailable())
         this.frameSource = new DecodeVideoReader(tmpDir, fileName, this.nextFrameMs);
      else {
         this.frameSource = new PipedVideoFrameReader(tmpDir, fileName, this.nextFrameMs);
      }
      seekTo(startMS);
   }

   public FileVideoFrameReader(File file, long startMS)
   {
      this(file, startMS, false);
   }

   public FileVideoFrameReader(File file, long startMS, boolean flushOnRead)
   {
      this(FileVideoUtils.readVideoInfo(file), startMS);
      if (DecodeVideoReader.isNativeAvailable())
         this.frameSource = new DecodeVideoReader(file, this.nextFrameMs);
      else
         this.frameSource = new PipedVideoFrameReader(file, this.nextFrameMs);
      this.flushOnRead = flushOnRead;
      seekTo(startMS);
   }

   private FileVideoFrameReader(VideoInfo videoFile, long startMS)
   {
      // Clamps the start between 0 and 80 ms before getStartTime. For example, startMS 5000 with
      // getStartTime 60000 stays 5000, while startMS 70000 becomes 59920.
      this.nextFrameMs = Math.max(0L, Math.min(startMS, videoFile.getStartTime() - 80L));
      this.nativeDecoder = (YuvFrameRenderer.current() == null ? null : YuvFrameRenderer.current().finish());
      this.videoFile = videoFile;
      this.frameSize = this.videoFile.getPreviewSize();
   }

   /**
    * If the clamp left the start unchanged, there is nothing to skip.
    */
   private void seekTo(long startMS)
   {
      if (this.nextFrameMs == startMS) {
         return;
      }
      // Skip frames up to the requested time and keep the last one for the next read
      TimedValue lastImage = null;
      TimedValue image;
      // Each nextFrame moves nextFrameMs to the following frame's time. The loop therefore keeps
      // the last frame at or before startMS, or stops at end of stream.
      while ((startMS >= this.nextFrameMs) && ((image = nextFrame()) != null)) {
         lastImage = image;
      }
      this.pendingFrame = lastImage;
   }

   /**
    * Odd dimensions are rounded down to even. For example, a 641x481 read size gives a 640x480
    * frame and a buffer of 640*480*3/2 = 460800 bytes. readSize keeps 641x481 so that the
    * comparison in readFrame still matches.
    */
   private void setFrameSize(Dimension size, Dimension frameSize)
   {
      this.readSize = new Dimension(size);
      this.frameSize = new Dimension(size);
      if (this.frameSize.width % 2 != 0) {
         this.frameSize.width -= 1;
      }
      if (this.frameSize.height % 2 != 0) {
         this.frameSize.height -= 1;
      }
      int width = this.frameSize.width;
      int height = this.frameSize.height;
      Logger3.info("FileVideoFrameReader setting frame size size: " + width + "x" + height + " (readsize: " + this.readSize.width + "x" + this.readSize.height + ")");
      int imageType = 3;
      this.frameBuffer = new byte[width * height * imageType / 2];
      this.bufferOffset = 0;
      // The buffer is exposed in one of three ways: a FrameImage that wraps it directly, a lazily
      // converted ByteArrayFrameImage when there is no renderer, or the renderer's own array with
      // a 1x1 SizedBufferedImage that reports the frame size.
      if (ImageReaderRGB.isInsertMoreSet()) {
         FrameImage image = new FrameImage(StreamImageEncoder.MODE_YUV, null);
         image.width = width;
         image.height = height;
         image.data = this.frameBuffer;
         this.frameImage = image;
      } else if (this.nativeDecoder == null) {
         if (this.frameHandle != null)
            this.frameHandle.reset();
         this.frameHandle = ConverterFactory.createConverter(width, height);
         this.frameImage = new ByteArrayFrameImage(this, width, height, frameSize, imageType);
      } else {
         // The buffer allocated above is replaced by the renderer's array, and bytes are written
         // after its header.
         this.frameBuffer = this.nativeDecoder.getData2();
         this.bufferOffset = this.nativeDecoder.getHeaderLength();
         this.frameImage = new SizedBufferedImage(this, 1, 1, 2, width, height);
      }
   }

   /**
    * In this class getStartTime serves as the time of the final frame: readFrame clamps timestamps
    * to it and ends once it is reached.
    */
   public long getDuration()
   {
      return this.videoFile.getStartTime();
   }

   @Override
   public Dimension getSize()
   {
      return this.frameSize;
   }

   @Override
   public long peekTimestamp()
   {
      // Reports the held frame's time first, otherwise the next frame time, which is -1 at end.
      return this.pendingFrame != null ? this.pendingFrame.getTime() : this.nextFrameMs;
   }

   @Override
   public TimedValue nextFrame()
   {
      TimedValue frame = readFrame();
      // Frames with one of the placeholder sizes are handed out without an image
      boolean isMin = (frame != null) && (frame.getValue() != null) && ((BufferedImage) frame.getValue()).getWidth() == FileVideoFrameSink.MIN_SIZE.width && ((BufferedImage) frame.getValue()).getHeight() == FileVideoFrameSink.MIN_SIZE.height;
      boolean isDefault = (frame != null) && (frame.getValue() != null) && ((BufferedImage) frame.getValue()).getWidth() == FileVideoFrameSink.DEFAULT_SIZE.width && ((BufferedImage) frame.getValue()).getHeight() == FileVideoFrameSink.DEFAULT_SIZE.height;
      // The timestamp is kept, so timing still advances for frames returned without an image.
      if ((isMin) || (isDefault))
         return new TimedImage(null, frame.getTime());
      return frame;
   }

   public TimedValue readFrame()
   {
      // A frame held by seekTo is returned once, ahead of new reads.
      if (this.pendingFrame != null) {
         TimedValue pendingImage = this.pendingFrame;
         this.pendingFrame = null;
         return pendingImage;
      }
      if (this.nextFrameMs == -1L) {
         return null;
      }
      try {
         Dimension size = this.pendingReadSize;
         Dimension outputSize = this.pendingSize;
         // Without a look-ahead from the previous call, the first info is fetched here.
         if (this.pendingReadSize == null) {
            FrameInfo frame = this.frameSource.readNextInfo();
            if (frame != null) {
               size = frame.size;
               outputSize = frame.outputSize;
            }
         }
         // No info means end of stream. One last image stamped with the end time is returned, and
         // the next call returns null.
         if (size == null) {
            this.nextFrameMs = -1L;
            return new TimedImage(this.frameImage, this.videoFile.getStartTime());
         }
         // The buffer and image are rebuilt only when the raw size changes.
         if (!this.readSize.equals(size)) {
            setFrameSize(size, outputSize);
         }
         boolean ret = this.frameSource.readFrame(this.frameBuffer, this.bufferOffset, this.frameSize);
         // Lazy images are marked stale so their pixels are converted again from the refilled
         // buffer.
         if ((this.frameImage instanceof LazyImage)) {
            ((LazyImage) this.frameImage).reset();
            if (this.flushOnRead) {
               ((LazyImage) this.frameImage).initialize();
            }
         }
         // A failed read more than 5000 ms before the end time is an error unless the reader was
         // closed. With an end of 60000 ms, a failure at 50000 throws, while a failure at 57000
         // returns null.
         if ((!ret) && (!this.disposed) && (this.nextFrameMs < getDuration() - 5000L))
         {
            throw new RuntimeException("Failed to read video file. (nextFrameMS: " + this.nextFrameMs + ")");
         }
         if (!ret) {
            return null;
         }
         TimedImage image = new TimedImage(this.frameImage, this.nextFrameMs);

         // Once the end time itself has been delivered, the stream ends without reading further.
         if (this.nextFrameMs == this.videoFile.getStartTime()) {
            this.nextFrameMs = -1L;
         } else {
            // Looks ahead one info so that nextFrameMs and the pending sizes are ready for
            // peekTimestamp and the next call.
            FrameInfo frame = this.frameSource.readNextInfo();
            if (frame == null) {
               this.pendingReadSize = null;
               this.pendingSize = null;
               this.nextFrameMs = -1L;
            } else {
               this.pendingReadSize = frame.size;
               this.pendingSize = frame.outputSize;
               this.nextFrameMs = frame.timestampMs;
               // Timestamps past the end are clamped, so the check above ends the stream after
               // that frame.
               if (this.nextFrameMs > this.videoFile.getStartTime()) {
                  this.nextFrameMs = this.videoFile.getStartTime();
               }
            }
         }
         return image;
      } catch (Exception e) {
         // Every failure, including the error thrown above, leaves this method wrapped in a
         // RuntimeException.
         throw new RuntimeException("FileVideoFrameReader exception while reading next video image!", e);
      }
   }

   @Override
   public void close()
   {
      // disposed is set first, so a read that fails once the source is closed returns null instead
      // of throwing.
      this.disposed = true;
      if (this.frameSource != null)
         this.frameSource.close();
      if (this.frameHandle != null) {
         ((LazyImage) this.frameImage).ensureInitialized();
         this.frameHandle.reset();
      }
      this.frameSource = null;
      this.videoFile = null;
      this.nativeDecoder = null;
      this.frameHandle = null;
      this.frameBuffer = null;
      this.frameImage = null;
      this.readSize = null;
      this.frameSize = null;
      this.pendingFrame = null;
   }
}
