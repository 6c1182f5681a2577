/*
 * Wraps an output stream and totals the bytes written through it.
 */
package com.lorromex.common;

import java.io.IOException;
import java.io.OutputStream;

public class CountingOutputStream extends OutputStream
   implements ByteCounted
{
   OutputStream out;
   long count;

   public CountingOutputStream(OutputStream out) {
      this.out = out;
   }

   public void write(int b) throws IOException {
      out.write(b);
      count += 1;
   }
   public void write(byte[] b) throws IOException {
      out.write(b);
      count += b.length;
   }

   public void write(byte b[], int off, int len) throws IOException {
      out.write(b, off, len);
      // Adds the requested length, since the wrapped write either writes all len bytes or throws.
      count += len;
   }

   public void flush() throws IOException {
      out.flush();
   }

   public void close() throws IOException {
      // A failed flush is ignored so that the wrapped stream is still closed.
      try {
         flush();
      }
      catch (IOException ignored) {
      }
      out.close();
   }

   public long getCount() {
      return count;
   }
   
}
