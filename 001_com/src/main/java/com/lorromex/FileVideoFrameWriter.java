/*
 * Encodes raw YUV 4:2:0 frames into a file on a worker thread that runs NativeEncoder. Two direct
 * buffers cycle between freeBuffers and pendingBuffers. writeFrame fills a free buffer and queues
 * it, and EncodeBufferSupplier hands pending buffers to the encoder and recycles them. finish
 * queues KILL_BUFFER and joins the worker.
 */
package com.lorromex;

import com.lorromex.common.AppConstants;
import com.lorromex.common.Logger3;
import com.lorromex.common.ThreadUtils;

import java.awt.Dimension;
import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class FileVideoFrameWriter
{

  /**
   * Zero-length end marker, matched by identity in the supplier.
   */
  static final ByteBuffer   KILL_BUFFER = ByteBuffer.allocate(0);

  NativeEncoder             encoder     = new NativeEncoder();

  private Thread            workerThread;

  /**
   * Two slots for two buffers, so writeFrame blocks in take until the encoder releases one.
   */
  BlockingQueue<ByteBuffer> pendingBuffers = new ArrayBlockingQueue<>(2);
  BlockingQueue<ByteBuffer> freeBuffers    = new ArrayBlockingQueue<>(2);

  private Dimension         frameSize;

  /**
   * Set by NativeEncoderRunnable when encoding throws; after that, writeFrame throws and finish
   * skips the marker.
   */
  boolean                   failed;

  public static  FileVideoFrameWriter nullWriter()
  {
    return new NullVideoFrameWriter();
  }
  
  /**
   * Starts no worker thread and leaves frameSize null; used by NullVideoFrameWriter.
   */
  FileVideoFrameWriter()
  {
    
  }
  
  
  public FileVideoFrameWriter(String outPath, Dimension encodeSize, Dimension originalSize)
  {
    this(outPath, AppConstants.frameRate, 3, encodeSize, originalSize);
  }

  public FileVideoFrameWriter(String outPath, int frameRate, int bitrateFactor, Dimension encodeSize, Dimension originalSize)
  {
    this(outPath, frameRate, bitrateFactor, encodeSize, originalSize, 20);
  }

  public FileVideoFrameWriter(String outPath, int frameRate, int bitrateFactor, Dimension encodeSize, Dimension originalSize,
      int videoQuality)
  {
    frameSize = encodeSize;

    // One YUV 4:2:0 frame per buffer
    int frameBufferSize = encodeSize.width * encodeSize.height + encodeSize.width * encodeSize.height / 2;
    // Example: 16x18 gives 288 + 144 = 432 bytes.
    try
    {
      for (int i = 0; i < 2; i++)
        freeBuffers.put(ByteBuffer.allocateDirect(frameBufferSize));
    } catch (InterruptedException e)
    {
      // After an interrupt, the remaining slots are still filled so that both buffers exist, and
      // then the interrupt flag is restored.
      while (freeBuffers.remainingCapacity() > 0)
        freeBuffers.offer(ByteBuffer.allocateDirect(frameBufferSize));
      Thread.currentThread().interrupt();
    }

    encoder.configure("libopenh264", 0, videoQuality, videoQuality /* vq */, frameRate, frameRate
        * bitrateFactor, encodeSize, originalSize, new EncodeBufferSupplier(
        FileVideoFrameWriter.this));
    workerThread = ThreadUtils.startThread("FileVideoFrameWriterWorker", new NativeEncoderRunnable(FileVideoFrameWriter.this, outPath));
  }



  public Dimension getFrameSize()
  {
    return frameSize;
  }

  public void writeFrame(byte[] data) throws InterruptedException
  {

    // We can get stalled here if the thread we are shooting to has failed
    if (failed)
      throw new RuntimeException("Told to interrupt native encode.");

    ByteBuffer pendingImage = freeBuffers.take();
    pendingImage.clear();

    pendingImage.put(data);
    
    // Only two real buffers exist and one is in hand, so a full pending queue means KILL_BUFFER
    // holds a slot.
    if (!pendingBuffers.offer(pendingImage)) throw new RuntimeException(
        "Can't encode since KILLed.");
  }

  public void finish() throws InterruptedException
  {
    Logger3.debug("Adding KILL frame and waiting for native encoder thread to close...");

    if (!failed) pendingBuffers.put(KILL_BUFFER);
    ThreadUtils.joinThreadOptionallyInterrupting(workerThread, false);
  }

}
