/*
 * Supplies the native encoder with frame buffers from a FileVideoFrameWriter's pending queue,
 * returning each earlier buffer to the free queue first.
 */
package com.lorromex;

import com.lorromex.common.Supplier;

import java.nio.ByteBuffer;

class EncodeBufferSupplier implements Supplier
{
  
  ByteBuffer current;

  final FileVideoFrameWriter writer;
  
  EncodeBufferSupplier(FileVideoFrameWriter writer)
  {
    this.writer = writer;
    this.current = null;
  }

  public ByteBuffer nextBuffer()
  {
    // Returns null when the writer failed, KILL_BUFFER arrives or the wait is interrupted.
    if (writer.failed) return null;
    
    try
    {
      if (current != null)
        writer.freeBuffers.put(current);
      current = writer.pendingBuffers.take();
      if (current == FileVideoFrameWriter.KILL_BUFFER)
        return null;
      return current;
    } catch (InterruptedException e)
    {
    }
    return null;
  }



  @Override
  public Object get()
  {
    return nextBuffer();
  }
}
