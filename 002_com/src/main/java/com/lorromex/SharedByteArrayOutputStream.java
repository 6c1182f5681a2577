package com.lorromex;

import java.io.ByteArrayOutputStream;

/**
 * FrameWriter's per-frame buffer; its contents are replaced with every frame written.
 */
class SharedByteArrayOutputStream
  extends ByteArrayOutputStream
{
  final FrameWriter encoder;
  
  SharedByteArrayOutputStream(FrameWriter encoder, int size)
  {
    super(size);
    this.encoder = encoder;
  }
  
  // Returns the internal buffer without copying; only the first size() bytes are valid.
  @Override
  public synchronized byte[] toByteArray()
  {
    return this.buf;
  }
}
