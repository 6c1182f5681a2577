/*
 * Wraps an input stream and totals the bytes consumed by reads and skips. All counting goes
 * through addCount, which subclasses can use or extend.
 */
package com.lorromex.common;

import java.io.IOException;
import java.io.InputStream;

public class CountingInputStream extends InputStream
   implements ByteCounted
{
   protected long bytesRead = 0;
   protected InputStream in;

   public CountingInputStream(InputStream in) {
      this.in = in;
   }

   public int read()
      throws IOException {

      // Counts one byte before the read, whatever the read returns.
      addCount(1);
      return in.read();
   }

   public int read(byte[] b)
      throws IOException {

      // Delegates to the three-argument read, so the bytes are counted once, and a subclass
      // override of that method also applies here.
      return read(b, 0, b.length);
   }

   public int read(byte[] b, int off, int len)
      throws IOException {

      int count = in.read(b, off, len);
      // Only positive counts are added, so end of stream (-1) and zero-length reads leave the
      // total unchanged.
      if (count > 0) {
         addCount(count);
      }

      return count;
   }

   public long skip(long n)
      throws IOException {

      long count = in.skip(n);
      if (count > 0) {
         // Skipped bytes count as consumed, keeping the total a measure of stream position.
         addCount(count);
      }

      return count;
   }
   
   public int available()
       throws IOException {
        return in.available();
    }


   public long getCount() {
      return bytesRead;
   }

   public long getBytesRead() {
      return getCount();
   }

   protected void addCount(long n) {
      bytesRead += n;
   }
   
   public void close()
   throws IOException {
      in.close();
   }
   
}
