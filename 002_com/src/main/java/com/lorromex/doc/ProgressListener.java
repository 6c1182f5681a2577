package com.lorromex.doc;

/**
 * A lightweight callback notified with a new progress value.
 */
public interface ProgressListener {
  /**
   * Callback to notify another component of a progress event
   * @param progress The new progress value
   */
  public void setProgress(int progress);

}
