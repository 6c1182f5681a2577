/*
 * Worker body for AudioEncoderPipe that runs the native encoder into the given output path until
 * the encoder returns.
 */
package com.lorromex;

import com.lorromex.common.Logger3;

class NativeEncoderTask implements Runnable
{
   final String outputPath;

   final AudioEncoderPipe owner;

   NativeEncoderTask(AudioEncoderPipe owner, String arg)
   {
      this.owner = owner;
      this.outputPath = arg;
   }

   @Override
   public void run()
   {
      Logger3.info("Starting native encoder with output path: " + this.outputPath);
      try {
         this.owner.nativeEncoder.encodeToFile(this.outputPath);
      } catch (Exception e) {
         Logger3.error("Failed to run native encoder.", e);
         // Setting finished on failure passes the failure on to the pipe and its audio provider.
         this.owner.finished = true;
      }
   }
}
