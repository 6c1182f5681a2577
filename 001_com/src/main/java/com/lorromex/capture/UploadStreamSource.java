/*
 * Supplies the upload data as a stream starting at a given byte offset.
 */
package com.lorromex.capture;

import java.io.InputStream;

abstract interface UploadStreamSource
{
  public abstract InputStream openStream(int offset);
}
