/*
 * Wraps a playback source so that its position stops at an end time. If the wrapped source runs
 * out early, it is replaced by a timer that keeps counting on from the last position seen.
 */
package com.lorromex.modify;

import com.lorromex.ElapsedTimer;
import com.lorromex.PlaybackSource;

class SegmentFrameSource
  implements PlaybackSource
{
  SegmentFrameSource(ModSelectedAudioEditor editor, PlaybackSource src, long endTime)
  {
    owner = editor;
    stopped = false;
    source = src;
    endPosition = endTime;
  }
  
  public void start()
  {
    source.start();
  }
  
  public void stop()
  {
    source.stop();
  }
  
  public void abort()
  {
    // Only abort sets this flag, and once set, getPosition always returns -1. A plain stop() does
    // not set it.
    stopped = true;
    source.abort();
  }
  
  public boolean isDone()
  {
    return source.isDone();
  }
  
  public long getPosition()
  {
    if (stopped) {
      return -1L;
    }
    long pos = source.getPosition();
    // At or past the end, -1 is returned and lastPosition is left unchanged.
    if (pos >= endPosition) {
      return -1L;
    }
    if (pos == -1L)
    {
      // The wrapped source ran out early, so keep counting from the last position
      source.abort();
      
      // The timer resumes from the last reported position. If -1 came back on the very first read,
      // that position is still 0.
      source = new ElapsedTimer(lastPosition);
      source.start();
      pos = source.getPosition();
    }
    lastPosition = pos;
    
    return pos;
  }
  
  private PlaybackSource source;
  private long lastPosition;
  private long endPosition;
  private boolean stopped;
  final ModSelectedAudioEditor owner;
}
