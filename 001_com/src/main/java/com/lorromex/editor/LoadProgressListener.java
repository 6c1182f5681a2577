/*
 * Callback that receives overall loading progress as a whole percent.
 */
package com.lorromex.editor;

public interface LoadProgressListener {
  public void onProgress(int percent);
}
