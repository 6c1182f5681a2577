package com.lorromex.capture.tasks;

/**
 * Receives status text, an error message, or the finished signal.
 */
public interface StatusListener
{
  public void onError(String message);
  public void onFinished();
  public void onStatus(String status);
}
