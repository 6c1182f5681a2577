/*
 * Writes content to an output stream while reporting progress.
 */
package com.lorromex;

import com.lorromex.common.ProgressListener;

import java.io.OutputStream;

public abstract interface OutputStreamHandler
{
  public abstract void write(OutputStream outputStream,  ProgressListener progressListener);
  
}
