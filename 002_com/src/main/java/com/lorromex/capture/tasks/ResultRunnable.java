package com.lorromex.capture.tasks;

/**
 * Runnable that also reports whether it succeeded.
 */
public interface ResultRunnable extends Runnable {
  // report the result of the runnable operation
  public void onResult(boolean success);
}
