/*
 * Wraps a stream, passing reads and close through unchanged, while available() always reports the
 * count fixed at construction.
 */
package com.lorromex.common;

import java.io.IOException;
import java.io.InputStream;

/** InputStream that returns the specified size for the available() call. */
final class SizedInputStream extends InputStream
{
  final InputStream stream;
  final int available;

  SizedInputStream(InputStream stream, int available)
  {
    this.stream = stream;
    this.available = available;
  }

  public int read() throws IOException
  {
    return stream.read();
  }

  public int read(byte[] b) throws IOException
  {
    return stream.read(b);
  }

  public int read(byte[] b, int off, int len) throws IOException
  {
    return stream.read(b, off, len);
  }

  /**
   * The value does not shrink as bytes are read.
   */
  public int available()
  {
    return available;
  }

  public void close() throws IOException
  {
    stream.close();
  }
}
