/*
 * Body of a DecodeAudioReader decode thread. It decodes each file in the owner's list in order,
 * and an AudioFrameWriter writes the decoded frames into the owner's output pipe. It then closes
 * that pipe so the reader sees end of stream.
 */
package com.lorromex;

import com.lorromex.common.Logger3;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

class AudioDecodeTask implements Runnable
{
   final DecodeAudioReader owner;

   AudioDecodeTask(DecodeAudioReader owner)
   {
      this.owner = owner;
   }

   @Override
   public void run()
   {
      try {
         for (File file : (ArrayList<File>) owner.files) {
            if (owner.closed) {
               break;
            }
            // Only the first file starts at the start offset. The offset is cleared here so later
            // files decode from their beginning.
            long startMs = owner.startOffset;
            owner.startOffset = 0L;
            Logger3.info("DECODE AUDIO READER starting on file: " + file
                  + " (startMS: " + startMs + ")");
            NativeDecoder.AudioFrameCallback callback = new AudioFrameWriter(
                  this);
            NativeDecoder.readAudioFrames(file.getPath(), startMs, callback);
         }
      }
      catch (Exception e) {
         Logger3.error("DECODE AUDIO READER thread exception.", e);
      }
      // The pipe is closed even after an exception or a release, so a blocked reader is not left
      // waiting.
      try {
         owner.outputPipe.close();
      } catch (IOException e) {
         Logger3.error("DECODE AUDIO READER failed to close pipe output stream.", e);
      }
   }
}
