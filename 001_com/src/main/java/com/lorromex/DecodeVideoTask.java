/*
 * Body of the DecodeVideoReader decode thread. It registers a DecodeVideoListener while playback
 * parts are in use and walks the owner's files through nextFile. For each file it runs the native
 * decoder with a SeekFrameCallback, starting from the reader's start time or from its start
 * offset. However the loop ends, the finally block marks the owner stopped and puts end sentinels
 * into the queues, so a reader blocked in readNextInfo or readFrame returns.
 */
package com.lorromex;

import java.io.File;

class DecodeVideoTask implements Runnable
{
   private ChunkCompletionListener listener;
   final DecodeVideoReader owner;

   DecodeVideoTask(DecodeVideoReader owner)
   {
      this.owner = owner;
      this.listener = new DecodeVideoListener(this);
   }

   @Override
   public void run()
   {
      try
      {
         if (this.owner.hasParts)
            VideoPlaybackTranscodeService.addListener(this.listener);
         File lastFile = null;
         while ((lastFile = this.owner.nextFile(lastFile)) != null) {
            if (this.owner.stopped) {
               break;
            }
            VideoFileParts.Part part = VideoFileParts.parsePart(lastFile
                  .getName());
            // A start of -1 from parsePart means the file is not a timed part. In that case
            // decoding seeks to the reader's start time and the callback gets a frame start of 0.
            // Otherwise the one-time offset is used, with the part start, floored at 0, as the
            // frame start.
            boolean seekToStart = part.getStartMs() == -1L;
            long startMs = seekToStart ? this.owner.startTimeMs
                  : this.owner.startOffset;
            // Cleared so only the first file uses the offset.
            this.owner.startOffset = 0L;
            DecodeVideoReader.log.info("Starting on file: " + lastFile
                  + " (startMS: " + startMs + ")");
            long startFrameTimeMS = seekToStart ? 0L : Math.max(0L, part.getStartMs());
            NativeDecoder.readVideoFrames(lastFile.getPath(), startMs,
                  new SeekFrameCallback(this, startFrameTimeMS, startMs, part));
         }
      }
      catch (NativeDecoder.DecodeFrameFailed e) {
         DecodeVideoReader.log.error("Decode failed so showing message.", e);
         // Recorded so the reader turns the end sentinel into DecodeFrameFailed.
         this.owner.failed = true;
      }
      finally
      {
         if (this.owner.hasParts)
            VideoPlaybackTranscodeService.removeListener(this.listener);
         // Set before the sentinels, so reads that arrive afterwards return at once.
         this.owner.stopped = true;
         // Put end tokens in the queues so a waiting reader is released
         try {
            if (this.owner.frameInfoQueue.isEmpty())
               this.owner.frameInfoQueue
                     .put(DecodeVideoReader.endFrame);
            // Taking a leftover buffer frees the slot, so a reader blocked in put moves on to its
            // wait on resultQueue, which receives endToken next.
            if (!this.owner.bufferQueue.isEmpty())
               this.owner.bufferQueue.take();
            if (this.owner.resultQueue.isEmpty())
               this.owner.resultQueue
                     .put(DecodeVideoReader.endToken);
         } catch (InterruptedException e) {
            DecodeVideoReader.log.info("Interrupted while putting done tokens in the queues");
         }
      }
   }
}
