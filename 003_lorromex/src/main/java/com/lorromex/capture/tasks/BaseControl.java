package com.lorromex.capture.tasks;

import java.awt.Dimension;

/**
 * The options a playable task takes (each returns the task, so they chain) and the playback
 * queries and moves it answers to. Times are milliseconds.
 */
public interface BaseControl
{
  public BaseControl setLooping(boolean looping);

  public BaseControl setReverse(boolean reverse);

  public BaseControl setSeeking(boolean seeking);

  public BaseControl setSilent(boolean silent);

  public void setPaused(boolean paused);

  public long getPositionMS();

  public long getTotalMS();

  public void seekTo(long position);

  public void trim(long startMS, long endMS);

  public void resetTrim();

  public Dimension getSize();

  public void setMarker(String markerId, boolean begin);
}
