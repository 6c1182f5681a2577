/*
 * Passes frames decoded after a seek to the owning reader's queues. Each frame's absolute time is
 * the file start plus its timestamp. That time is stored and published as a FrameInfo; then a free
 * buffer pair is taken, filled by the decoder and queued as a result. The method returns true
 * after delivering or dropping a frame, and false when a refresh is pending or queuing fails.
 */
package com.lorromex;

import com.lorromex.common.Pair;

import java.awt.Dimension;

class SeekFrameCallback implements NativeDecoder.VideoFrameCallback
{
  final DecodeVideoTask owner;
  final VideoFileParts.Part             part;

  final long                            seekPos;

  final long                            fileStart;

  long                                  seekStartMillis;
  long                                  lastFrameTime;

  SeekFrameCallback(DecodeVideoTask owner, long megaStart,
      long seekPos2, VideoFileParts.Part part)
  {
    this.owner = owner;
    fileStart = megaStart;
    seekPos = seekPos2;
    this.part = part;
    seekStartMillis = System.currentTimeMillis();

    lastFrameTime = -1;
  }

  @Override
  public boolean onVideoFrame(long timestamp, int w, int h,
      long seekPosResult, final NativeDecoder.VideoFrameProvider fillWorker)
  {
    // Nonzero only until the first frame, so the seek timing is logged once.
    if (seekStartMillis > 0) // First frame after the seek
    {
      DecodeVideoReader.log.info("Seeked frame filestart:" + fileStart + " pos:" + seekPos + " key:"
          + seekPosResult + "(" + (seekPos - seekPosResult) + ") took:"
          + (System.currentTimeMillis() - seekStartMillis));
      seekStartMillis = 0;
    }

    // Drop frames that are older than the last frame delivered
    if (timestamp < lastFrameTime)
    {
      // Only strictly earlier timestamps are dropped; lastFrameTime starts at -1, so a first frame
      // at 0 or later passes.
      DecodeVideoReader.log.info("Droping frame that is behind the last frame we read: " + timestamp
          + " (last read: " + lastFrameTime + ")");
      return true;
    }
    lastFrameTime = timestamp;

    try
    {

      // Record the actual frame time
      owner.owner.startTimeMs = timestamp + fileStart;

      // startTimeMs is already updated, but no frame is queued while a refresh is pending.
      if (owner.owner.refreshPending)
      {
        return false;
      }

      // Lets update others with the latest time (incase they care) and video
      // size

      owner.owner.frameInfoQueue.put(new FrameInfo(owner.owner.startTimeMs,
          new Dimension(w, h), part.getResizeSize()));

      // Wait for a free frame and fill it

      Pair pair = (Pair) owner.owner.bufferQueue.take();
  
      fillWorker.fillFrame((byte[]) pair.getFirst(), ((Integer) pair.getSecond()).intValue());

      owner.owner.resultQueue.put(pair);

      return true;
    } catch (InterruptedException e)
    {
    } catch (Exception e)
    {
      DecodeVideoReader.log.logException("Thread failed to process frame.", e);
    }

    return false;
  }
}
