/*
 * Offsets the recording's audio to the section start and caps it at the remaining section length,
 * for example time 1000 with length 5000 reads 4000 ms.
 */
package com.lorromex.modify.task;

import com.lorromex.FrameSource;
import com.lorromex.CapturedAudioReaderLimited;
import com.lorromex.AudioSource2;

class ReversedSource implements FrameSource
{
   final FrameSource source;
   final EditContext context;

   ReversedSource(EditContext context, FrameSource source)
   {
      this.context = context;
      this.source = source;
   }

   public AudioSource2 startAt(long time)
   {
      return new CapturedAudioReaderLimited((AudioSource2)source.startAt(time + context.task.startMS), context.task.lengthMS - time);
   }
}
