package com.lorromex;

/**
 * Receives frames one at a time.
 */
public interface FrameConsumer {
  void onFrame(Frame2 frame);
}
