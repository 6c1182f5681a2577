/*
 * Copies the source stream to the given output in 1024-byte chunks, then closes the source even if
 * a read or write fails; the output stream is left open for the caller.
 */
package com.lorromex.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class StreamCopier implements StreamWriter
{
  InputStream source;

  StreamCopier(InputStream source)
  {
    this.source = source;
  }

  public void writeTo(OutputStream response) throws IOException
  {
    byte[] buf = new byte[1024];
    int readBytes;
    try
    {
      while ((readBytes = source.read(buf)) > 0)
      {
        response.write(buf, 0, readBytes);
      }
    }
    finally
    {
      source.close();
    }
  }
}
