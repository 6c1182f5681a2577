/*
 * Caps a stream at totalLength bytes, using the inherited byte count to know how much of the
 * budget is left. Reads report end of stream and skips return 0 once the cap is reached.
 */
package com.lorromex.common;

import java.io.IOException;
import java.io.InputStream;

public class LimitedInputStream extends CountingInputStream
{
   private long totalLength;
   
   public LimitedInputStream(InputStream in, long totalLength) {
      super(in);
      this.totalLength = totalLength;
   }
   
   public int read()
      throws IOException {
      if (available() == 0) return -1;
      return super.read();
   }

   public int read(byte[] b)
      throws IOException {
      return read(b, 0, b.length);
   }

   public int read(byte[] b, int off, int len)
      throws IOException {
      if (available() == 0) return -1;
      // Shortens the request to what remains: with totalLength 10 and 8 bytes read, a request for
      // 5 becomes 2.
      if (available() < len) len = available();

      return super.read(b, off, len);
   }

   public long skip(long n)
      throws IOException {
      if (available() == 0) return 0;
      if (available() < n) n = available();

      return super.skip(n);
   }
   
   /**
    * Reports the remaining budget, not bytes ready in the wrapped stream, capped at
    * Integer.MAX_VALUE so the cast to int cannot overflow.
    */
   public int available() {
      return (int)Math.min(Integer.MAX_VALUE, totalLength - getCount());
   }
   
}
