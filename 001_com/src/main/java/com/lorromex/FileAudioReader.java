/*
 * Audio stream source backed by a PipedVideoStream created for a temp-dir file or a plain file,
 * starting at the given time. openStream returns that stream's buffered pipe, and release stops
 * it.
 */
package com.lorromex;

import com.lorromex.common.TmpDir;

import java.io.File;
import java.io.InputStream;

public class FileAudioReader implements AudioStreamSource
{
   private PipedVideoStream reader;

   public FileAudioReader(TmpDir tmpDir, String fileName, long startMS)
   {
      this.reader = new PipedVideoStream("FileVideoAudioReader", tmpDir,
            fileName, startMS, true);
   }

   public FileAudioReader(File file, long startMS)
   {
      this.reader = new PipedVideoStream("FileVideoAudioReader", file,
            startMS, true);
   }

   @Override
   public InputStream openStream()
   {
      return this.reader.getBufferedPipe();
   }

   @Override
   public void release()
   {
      this.reader.stop();
   }
}
