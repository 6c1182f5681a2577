/*
 * Caps how many bytes can be read from a wrapped stream. The remaining allowance is the limit
 * minus consumed(), and every read and skip is clamped to it.
 */
package com.lorromex.common;

import java.io.IOException;
import java.io.InputStream;

public class LimitedInputStream extends StreamWrapper {
  long limit;

  public LimitedInputStream(InputStream inputStream, long limit) {
    super(inputStream);
    this.limit = limit;
  }

  public int read() throws IOException {
    if (available() == 0) {
      // Once the limit is reached, reads report end of stream even if the wrapped stream has more
      // data.
      return -1;
    }
    return super.read();
  }

  public int read(byte[] buf) throws IOException {
    return read(buf, 0, buf.length);
  }

  public int read(byte[] buf, int offset, int length) throws IOException {
    if (available() == 0) {
      return -1;
    }
    // With a limit of 10 and 7 consumed, a request for 8 bytes is cut to 3.
    if (available() < length) {
      length = available();
    }
    return super.read(buf, offset, length);
  }

  public long skip(long n) throws IOException {
    if (available() == 0) {
      return 0L;
    }
    if (available() < n) {
      n = available();
    }
    return super.skip(n);
  }

  public int available() {
    // The value is capped at Integer.MAX_VALUE so the cast to int can't overflow on large limits.
    return (int)Math.min(Integer.MAX_VALUE, this.limit - consumed());
  }
}
