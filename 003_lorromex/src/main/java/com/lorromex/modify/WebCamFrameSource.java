/*
 * Wraps a webcam Playable. When the source runs out, one extra frame with a null image is added
 * 100 ms after the last frame.
 */
package com.lorromex.modify;

import com.lorromex.TimedData;
import com.lorromex.ImageFrame;
import com.lorromex.Playable;
import com.lorromex.common.Logger;

class WebCamFrameSource
  implements Playable
{
  WebCamFrameSource(TempFileStreamFactory factory, Playable origSource)
  {
    owner = factory;
    source = origSource;
    finished = false;
    lastPosition = -1L;
  }
  
  // Once the source runs out, one extra frame is reported 100 ms after the last one
  public long getPosition()
  {
    long pos = source.getPosition();
    // lastPosition must be above 0, so a source that was empty from the start, or whose last frame
    // was at 0, gets no extra frame.
    if ((pos == -1L) && (lastPosition > 0L) && (!finished))
    {
      pos = lastPosition + 100L;
    }
    else {
      // Once the extra frame has been given out, this stores the source's -1, so later calls just
      // pass -1 through.
      lastPosition = pos;
    }
    return pos;
  }
  
  public TimedData getTrack()
  {
    TimedData result = source.getTrack();
    if ((result == null) && (lastPosition > 0L))
    {
      if (!finished)
      {
        // finished is set here, so the null-image frame is returned only once. After it, getTrack
        // returns null.
        result = new ImageFrame(null, lastPosition + 100L);
        finished = true;
        Logger.warn("Returning null image for last added-on web cam frame. (pos: " + result.getPosition() + ")");
      }
    }
    else if (result != null) {
      lastPosition = result.getPosition();
    }
    return result;
  }
  
  public void stop()
  {
    source.stop();
  }
  
  private boolean finished;
  private long lastPosition;
  final Playable source;
  final TempFileStreamFactory owner;
}
