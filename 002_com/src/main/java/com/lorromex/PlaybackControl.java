package com.lorromex;

/**
 * Start, pause and resume controls plus a time query for playback. The recorder's controls name
 * some of these differently (getPosition for getTime, isPlaying for not isPaused, stop); an
 * implementer gives one name of each pair and the other passes on to it.
 */
public interface PlaybackControl {
  public void start();
  public void pause();

  public default void resume() {
    start();
  }

  public default boolean isPaused() {
    return !isPlaying();
  }

  public default long getTime() {
    return getPosition();
  }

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
