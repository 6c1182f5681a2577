/*
 * Takes raw audio buffers from the AudioBufferListener callbacks and feeds them to an
 * AudioEncoderPipe, which writes an mp4 container with aac audio into a part file under the
 * temporary directory. onBuffer pushes each buffer into the pipe. onEnd finishes the encoder, so
 * it must come after the last onBuffer.
 */
package com.lorromex;

import com.lorromex.common.Logger3;
import com.lorromex.common.TmpDir;

import java.io.IOException;
import java.io.InterruptedIOException;

import javax.sound.sampled.AudioFormat;

public class AacAudioWriter implements AudioBufferListener
{
   private String fileName;
   private TmpDir dir;
   private AudioEncoderPipe encoder;

   public AacAudioWriter(TmpDir dir, String fileName, AudioFormat format, long firstFrameTimeMS)
   {
      this.dir = dir;
      this.fileName = fileName;
      // Bitrate 96 becomes 96000 bits per second inside the pipe. The part file path is built from
      // the directory, the base name and the first frame time.
      this.encoder = new AudioEncoderPipe(VideoFileParts.partFile(this.dir, this.fileName, firstFrameTimeMS).getPath(), 96, (int) format.getSampleRate());
   }

   @Override
   public void onBuffer(byte[] bytes, int len)
   {
      try {
         this.encoder.getOutputStream().write(bytes, 0, len);
      } catch (IOException e) {
         // An interrupted write is logged and the buffer is dropped. Any other write error is
         // rethrown unchecked.
         if ((e instanceof InterruptedIOException)) {
            Logger3.info("Interrupted while waiting to write aac audio file.");
         }
         else {
            throw new RuntimeException("Failed to write aac audio file!", e);
         }
      }
   }

   @Override
   public void onEnd()
   {
      if (this.encoder != null)
         this.encoder.finish();
   }
}
