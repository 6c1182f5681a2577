/*
 * Gives the native encoder access to an AudioEncoderPipe. getAudioStream returns the pipe's input
 * end, and hasAudio and rewind read and set the pipe's shared finished flag.
 */
package com.lorromex;

import java.io.InputStream;

class EncoderAudioProvider
   implements NativeEncoder.NativeEncoderAudioProvider
{
   final AudioEncoderPipe owner;

   EncoderAudioProvider(AudioEncoderPipe owner)
   {
      this.owner = owner;
   }

   @Override
   public boolean hasAudio()
   {
      return this.owner.finished;
   }

   @Override
   public void rewind()
   {
      this.owner.finished = true;
   }

   @Override
   public InputStream getAudioStream()
   {
      return this.owner.pipeInput;
   }
}
