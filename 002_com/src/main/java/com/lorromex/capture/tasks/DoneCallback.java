package com.lorromex.capture.tasks;

/**
 * Single completion signal with no result value.
 */
public interface DoneCallback {
   void onDone();
}
