/*
 * Hands out the factory's pending frame exactly once. A position is reported only while a frame is
 * still pending.
 */
package com.lorromex.modify;

import com.lorromex.TimedData;
import com.lorromex.Playable;

class ModReaderFrame
  implements Playable
{
  ModReaderFrame(ModReaderFactory factory, long time)
  {
    owner = factory;
    position = time;
  }
  
  public long getPosition()
  {
    if (owner.source.pendingFrame != null) {
      return position;
    }
    return -1L;
  }
  
  public TimedData getTrack()
  {
    TimedData result = owner.source.pendingFrame;
    // Clearing the shared slot makes a second call return null and makes getPosition return -1.
    owner.source.pendingFrame = null;
    return result;
  }
  
  public void stop() {}
  
  final long position;
  final ModReaderFactory owner;
}
