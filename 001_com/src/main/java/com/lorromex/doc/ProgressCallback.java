/*
 * Receives integer progress values through reportProgress.
 */
package com.lorromex.doc;

public interface ProgressCallback
{
  public void reportProgress(int p);
}
