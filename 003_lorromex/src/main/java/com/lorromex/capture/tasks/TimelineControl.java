package com.lorromex.capture.tasks;

/**
 * Control over a playback timeline: position, duration and a start-to-end range.
 */
public interface TimelineControl extends BaseControl
{
  public long getPosition();
  public long getDuration();
  public void setPosition(long position);
  public void setRange(long start, long end);
  public void reset();
  public long getStart();
  public long getEnd();
  public void stop();
}
