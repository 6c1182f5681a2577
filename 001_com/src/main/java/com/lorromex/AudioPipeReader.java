/*
 * BufferedPipe over the decode output pipe, handed out as the stream of a DecodeAudioReader.
 */
package com.lorromex;

import com.lorromex.pipe.BufferedPipe;
import com.lorromex.pipe.Pipe;

import java.io.IOException;

class AudioPipeReader extends BufferedPipe
{
   final DecodeAudioReader owner;

   AudioPipeReader(DecodeAudioReader owner, Pipe pipe, int size)
         throws IOException
   {
      super(pipe, size);
      this.owner = owner;
   }

   /**
    * reset does nothing here, so calling it leaves the stream position as it is.
    */
   @Override
   public synchronized void reset()
   {
   }
}
