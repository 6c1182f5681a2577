/*
 * Callback that writes its content to the output stream it is given.
 */
package com.lorromex.common;

import java.io.IOException;
import java.io.OutputStream;

public interface StreamWriter
{
  void writeTo(OutputStream outputStream) throws IOException;
}
