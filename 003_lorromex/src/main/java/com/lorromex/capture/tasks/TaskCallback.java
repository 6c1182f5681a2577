package com.lorromex.capture.tasks;

/**
 * Notified when a task completes; carries no result.
 */
public interface TaskCallback
{
  public void onComplete();
}
