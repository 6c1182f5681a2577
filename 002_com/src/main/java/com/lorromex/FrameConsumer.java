package com.lorromex;

/**
 * Receives frames one at a time. Implementers take them under one of the two names, onFrame or
 * accept (the editor's name, for a TimedValue); the other passes on to it.
 */
public interface FrameConsumer {
  default void onFrame(MediaFrame frame) {
    accept((TimedValue) frame);
  }

  default void accept(TimedValue frame) {
    onFrame(frame);
  }
}
