/*
 * Interface that receives integer progress values through reportProgress.
 */
package com.lorromex.doc;

public interface ProgressListener
  {
    public void reportProgress(int p);
  }
