/*
 * Worker body for FileVideoFrameWriter that runs the writer's encoder into the output path; if
 * encoding throws, the writer is marked failed and KILL_BUFFER is queued.
 */
package com.lorromex;

import com.lorromex.common.Logger3;

class NativeEncoderRunnable implements Runnable
{
  final String outputPath;
  final FileVideoFrameWriter writer;

  NativeEncoderRunnable(FileVideoFrameWriter writer, String outPath)
  {
    this.writer = writer;
    this.outputPath = outPath;
  }
  
  @Override
  public void run()
  {
    Logger3.debug("Starting native encoder with output path: " + outputPath);

    try
    {
      writer.encoder.encodeToFile(outputPath);
    } catch (Exception e)
    {
      Logger3.error("Failed to run native encoder.", e);
      writer.failed = true;
      
      try
      {
        // Queued here because finish skips queuing the marker once failed is set.
        writer.pendingBuffers.put(FileVideoFrameWriter.KILL_BUFFER);
      } catch (InterruptedException e1)
      {
        Logger3.warn("Failed to add KILL frame to stop encoding.");
      }
    }
  }
  
  
}
