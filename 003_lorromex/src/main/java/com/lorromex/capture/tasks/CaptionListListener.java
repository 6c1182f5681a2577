package com.lorromex.capture.tasks;

/**
 * Receives the export result with its password and keyword, or a cancel.
 */
public interface CaptionListListener
{
  public void onResult(String result, String password, String keyword);
  public void onCancel();
}
