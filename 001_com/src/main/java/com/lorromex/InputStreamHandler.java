/*
 * Handles an input stream with progress reporting and returns a boolean result.
 */
package com.lorromex;

import com.lorromex.common.ProgressListener;

import java.io.InputStream;

public abstract interface InputStreamHandler
{
  
  public abstract boolean handle(InputStream input,  ProgressListener progressListener);
}
