/*
 * A byte output stream that hands out its backing array.
 */
package com.lorromex.capture;

import java.io.ByteArrayOutputStream;

class BufferStream extends ByteArrayOutputStream {
  final FeedbackLogUploader owner;

  BufferStream(FeedbackLogUploader uploader, int size) {
    super(size);
    this.owner = uploader;
  }

  // returns the internal buffer without copying
  @Override
  public synchronized byte[] toByteArray() {
    // The array can be longer than size(), so bytes past the written count are unused.
    return buf;
  }
}
