/*
 * Shifts the timeline's mouse source to the section start, rebases its times by minus startMS, and
 * limits playback to the section length.
 */
package com.lorromex.modify.task;

import com.lorromex.FrameSource;
import com.lorromex.LimitedPlayable;
import com.lorromex.OffsetPlayable;
import com.lorromex.Playable;

class ShiftedAltSource implements FrameSource
{
   final EditContext context;

   ShiftedAltSource(EditContext context)
   {
      this.context = context;
   }

   public Playable startAt(long time)
   {
      Playable playable = (Playable)context.timeline.getMouseSource().startAt(time + context.task.startMS);
      // For example, with startMS 2000, asking for time 500 reads the source at 2500 and reports
      // it as 500.
      return new LimitedPlayable(new OffsetPlayable(playable, -context.task.startMS), context.task.lengthMS);
   }
}
