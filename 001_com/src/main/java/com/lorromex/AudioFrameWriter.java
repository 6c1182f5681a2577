/*
 * Decoder callback that copies each decoded audio frame into the DecodeAudioReader output pipe and
 * tells the decoder whether to continue.
 */
package com.lorromex;

import com.lorromex.common.Logger3;

import java.nio.ByteBuffer;

class AudioFrameWriter implements NativeDecoder.AudioFrameCallback
{
   final AudioDecodeTask owner;

   AudioFrameWriter(AudioDecodeTask owner)
   {
      this.owner = owner;
   }

   @Override
   public boolean onAudioFrame(long timeMS, ByteBuffer byteBuffer,
         int channels, int sampleRate)
   {
      try {
         if (!this.owner.owner.closed) {
            // Copies the whole buffer capacity, not just its remaining bytes. The channels and
            // sample rate arguments are not used.
            byte[] b = new byte[byteBuffer.capacity()];
            byteBuffer.get(b);
            this.owner.owner.outputPipe.write(b);
         }
         // Returning false once the reader is closed stops readAudioFrames for this file. A write
         // failure also returns false, and it is logged only while the reader is still open.
         return !this.owner.owner.closed;
      }
      catch (Exception e) {
         if (!this.owner.owner.closed)
            Logger3.error("DECODE AUDIO READER thread failed to process frame.",
                  e);
      }
      return false;
   }
}
