/*
 * Decodes video frames on a background thread and hands them to one consumer through three
 * single-slot queues. The consumer calls readNextInfo to take a FrameInfo, then readFrame, which
 * offers its buffer on bufferQueue and waits for the answer on resultQueue. The endFrame and
 * endToken sentinels mark the end of decoding. After a decode failure, the failed field and the
 * thread-local flag turn that end into DecodeFrameFailed. When the file has playback parts, the
 * file list is built from them and can be refreshed while decoding runs.
 */
package com.lorromex;

import com.lorromex.common.Logger2;
import com.lorromex.common.Pair;
import com.lorromex.common.ThreadUtils;
import com.lorromex.common.TmpDir;

import java.awt.Dimension;
import java.io.File;
import java.io.InterruptedIOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class DecodeVideoReader extends VideoFileSequence implements
      VideoFrameSource
{
   /**
    * Sentinels compared by identity: endFrame in the info queue and endToken in the result queue
    * mean there are no more frames.
    */
   static FrameInfo endFrame = new FrameInfo(0L, null);
   static Pair endToken = new Pair(null, 0);

   static Logger2 log = new Logger2("DECODE VIDEO READER");

   private TmpDir tmpDir;
   String fileName;
   boolean refreshPending = false;
   boolean hasParts = false;
   private Thread decodeThread;
   boolean stopped;
   long startTimeMs;
   boolean failed;

   /**
    * Capacity one keeps decoding in lockstep with the reader, with at most one pending info,
    * buffer and result at a time.
    */
   BlockingQueue frameInfoQueue = new ArrayBlockingQueue(1);

   BlockingQueue bufferQueue = new ArrayBlockingQueue(1);

   BlockingQueue resultQueue = new ArrayBlockingQueue(1);
   /**
    * Per-thread flag set on the reading thread when it receives a decode failure. wasDecodeFailed
    * reads it only for the calling thread.
    */
   private static ThreadLocal failureFlag = new DefaultFalseThreadLocal();

   public static boolean wasDecodeFailed()
   {
      return ((Boolean) failureFlag.get()).booleanValue();
   }

   public static boolean isNativeAvailable()
   {
      return NativeFFmpegLoader.isAvailable();
   }

   public static VideoInfo openDecoder(File file)
   {
      return NativeDecoder.getVideoInfo(file.getPath());
   }

   public DecodeVideoReader(TmpDir tmpDir, String fileName, long startMS)
   {
      super(tmpDir, fileName, startMS);
      this.tmpDir = tmpDir;
      this.fileName = fileName;
      this.startTimeMs = startMS;
      // The list is rebuilt before the thread starts, so the task begins with the final list.
      refreshFiles(startMS);
      startThread();
   }

   public DecodeVideoReader(File file, long startMS)
   {
      super(file, startMS);
      startThread();
   }

   /**
    * Works only when playback parts exist. If the source file exists and a part covers startMs, it
    * seeks over the parts and appends the source file when the last part ends before the total
    * duration. For example, a last part starting at 60000 ms and lasting 30000 ms, with a total of
    * 120000 ms, leaves 30000 ms to read from the source. Without the source file, each listed file
    * is swapped for its playback part instead.
    */
   private void refreshFiles(long startMs)
   {
      File sourceFile = FileVideoUtils.getMediaFile(this.tmpDir, this.fileName);
      VideoFileParts sourceParts = VideoPlaybackTranscodeService.getPlaybackParts(this.tmpDir, this.fileName);
      if ((sourceParts != null) && (sourceParts.hasParts())) {
         this.hasParts = true;
         if (sourceFile.exists()) {
            // If no part covers startMs, the list keeps its earlier contents.
            if (sourceParts.findPart(startMs) != null) {
               seek(sourceParts, startMs);
               if (sourceFile.exists()) {
                  // Fall back to the source file for what the last part does not cover
                  VideoFileParts.Part lastPart = (VideoFileParts.Part) sourceParts
                        .getParts().last();
                  if (lastPart.getStartMs() + lastPart.getDurationMs() < lastPart
                        .getTotalDuration())
                     this.files.add(sourceFile);
               }
            }
         }
         else {
            // Swap each listed file for the matching playback part
            for (int i = 0; i < this.files.size(); i++) {
               File file = (File) this.files.get(i);
               VideoFileParts.Part part = VideoFileParts.parsePart(file.getName());
               VideoFileParts.Part newPart = sourceParts
                     .findPart(part.getStartMs());
               if (i == 0)
                  this.startOffset = (startMs - part.getStartMs());
               // Files without a matching part stay in the list unchanged.
               if (newPart != null)
                  this.files.set(i, newPart.getFile());
            }
         }
      }
   }

   /**
    * Called by the decode task with the file it just finished, or with null at the start, and
    * returns the file to decode next. A pending refresh rebuilds the list from the original start
    * time and counts as a fresh start, so the head of the rebuilt list is not dropped.
    */
   final File nextFile(File last)
   {
      if (this.refreshPending) {
         log.info("Refreshing file list at: " + this.startTimeMs + "ms");
         this.refreshPending = false;
         last = null;
         refreshFiles(this.startTimeMs);
      }
      if (last != null) {
         // The finished file is at the head of the list, so removing index 0 moves to the next
         // file.
         this.files.remove(0);
      }
      if (this.files.isEmpty()) {
         return null;
      }
      return (File) this.files.get(0);
   }

   private void startThread()
   {
      this.decodeThread = ThreadUtils.startThread(
            "FFmpegNativeDecoderThread", new DecodeVideoTask(this));
   }

   @Override
   public FrameInfo readNextInfo()
   {
      // Once the decode thread has ended or close was called, no further info is read.
      if (this.stopped) {
         return null;
      }
      try {
         FrameInfo info = (FrameInfo) this.frameInfoQueue.take();
         // endFrame with failed set records the failure on this thread and throws. Without failed
         // set, it is a normal end.
         if (info == endFrame)
         {
            if (this.failed) {
               failureFlag.set(Boolean.valueOf(true));
               throw new NativeDecoder.DecodeFrameFailed();
            }
            return null;
         }
         return info;
      }
      catch (InterruptedException e) {
         // An interrupt is treated as end of stream.
         log.info("Interrupted while reading next size so returning null");
      }
      return null;
   }

   @Override
   public boolean readFrame(byte[] data, int offset, Dimension size)
         throws InterruptedIOException
   {
      if (this.stopped) {
         return false;
      }
      try {
         // Blocks until the decode side takes the buffer, then until it posts a result. endToken
         // means no frame was written.
         this.bufferQueue.put(new Pair(data, Integer.valueOf(offset)));
         boolean ret = this.resultQueue.take() != endToken;
         if (!ret) {
            if (this.failed) {
               failureFlag.set(Boolean.valueOf(true));
               throw new NativeDecoder.DecodeFrameFailed();
            }
         }
         return ret;
      }
      catch (InterruptedException e) {
         log.info("Interrupted while handing over read buffer so returning that readNextFrame failed.");
      }
      // Reached only after an interrupt, which is reported as InterruptedIOException rather than
      // as end of stream.
      throw new InterruptedIOException("Interrupted while reading next frame");
   }

   @Override
   public void close()
   {
      // stopped is set before the interrupt so the task loop exits. Clearing the thread field
      // makes a second close do nothing.
      if (this.decodeThread != null) {
         this.stopped = true;
         this.decodeThread.interrupt();
         this.decodeThread = null;
      }
   }
}
