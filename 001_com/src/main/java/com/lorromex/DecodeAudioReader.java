/*
 * Supplies decoded audio from a video file or its parts as an InputStream. Construction creates a
 * pipe pair and starts a decode thread running AudioDecodeTask. That thread writes into
 * outputPipe, while consumers read through the inputPipe returned by openStream. The closed flag,
 * set by release, is shared with the decode thread and its frame callback to stop decoding.
 */
package com.lorromex;

import com.lorromex.common.Logger3;
import com.lorromex.common.ThreadUtils;
import com.lorromex.common.TmpDir;
import com.lorromex.pipe.BufferedPipe;
import com.lorromex.pipe.Pipe;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class DecodeAudioReader extends VideoFileSequence implements
      AudioStreamSource
{
   private Thread decodeThread;
   boolean closed;
   private BufferedPipe inputPipe;
   Pipe outputPipe;

   public static boolean isAvailable()
   {
      return NativeFFmpegLoader.isAvailable();
   }

   public DecodeAudioReader(TmpDir tmpDir, String fileName, long startMS)
   {
      super(tmpDir, fileName, startMS);
      // initialize runs after the superclass constructor, so the file list the decode thread
      // iterates is already built.
      initialize();
   }

   public DecodeAudioReader(File file, long startMS)
   {
      super(file, startMS);
      initialize();
   }

   @Override
   public InputStream openStream()
   {
      return this.inputPipe;
   }

   @Override
   public void release()
   {
      // A second release returns at once.
      if (this.closed) {
         return;
      }
      try {
         // closed is set before the pipe is closed, so the decode callback stops writing and does
         // not log the write failure that the closing causes.
         this.closed = true;
         this.inputPipe.close();
         // The interrupt wakes the decode thread if it is blocked.
         this.decodeThread.interrupt();
      } catch (IOException e) {
         Logger3.error("DECODE AUDIO READER failed to close pipe input stream.", e);
      }
   }

   private void initialize()
   {
      try {
         this.outputPipe = new Pipe();
         // Buffer of 1048576 bytes between the decoder and the reader.
         int bufSize = 1048576;
         this.inputPipe = new AudioPipeReader(this, this.outputPipe, bufSize);
      } catch (IOException e) {
         throw new RuntimeException(
               "DECODE AUDIO READER failed to create pipe readers for audio.",
               e);
      }
      this.decodeThread = ThreadUtils.startThread(
            "FileVideoAudioReaderDllThread", new AudioDecodeTask(this));
   }

}
