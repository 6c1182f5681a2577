package com.lorromex;

/**
 * Start, pause and resume controls plus a time query for playback.
 */
public interface PlaybackControl {
  public void start();
  public void pause();
  public void resume();
  public boolean isPaused();
  public long getTime();
}
