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

  /** Halts playback; a control without its own stop pauses. */
  public default void stop() {
    pause();
  }

  public default boolean isPlaying() {
    return !isPaused();
  }

  /** The playback position in milliseconds (the same as getTime). */
  public default long getPosition() {
    return getTime();
  }
}
