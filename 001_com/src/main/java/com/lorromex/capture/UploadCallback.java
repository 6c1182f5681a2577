/*
 * Receives upload progress in percent, then the final outcome with response text and HTTP code.
 */
package com.lorromex.capture;

public abstract interface UploadCallback
{
  public abstract void onProgress(int percent);

  public abstract void onFinished(boolean success, String url, int code);
}
