package com.lorromex.captions;

import com.lorromex.common.CountingInputStream;
import com.lorromex.common.ProgressListener;

import java.io.InputStream;

/**
 * Counts bytes as they are read and reports the share of the given array read so far as a whole
 * percent, capped at 100. A report is sent only when the percent changes.
 */
final class ProgressInputStream extends CountingInputStream
{
   ProgressInputStream(InputStream in, byte[] toTranscribe, ProgressListener progressListener)
   {
      super(in);
      this.toTranscribe = toTranscribe;
      this.progressListener = progressListener;
   }

   /**
    * Because this starts at -1, the first read always reports, even at 0 percent.
    */
   int lastPercent = -1;
   final byte[] toTranscribe;
   final ProgressListener progressListener;

   @Override
   protected void addCount(long delta)
   {
      super.addCount(delta);
      // For example, with 200 bytes to send and 50 counted, this gives 25. The long multiply keeps
      // count*100 from overflowing an int.
      int percent = Math.min(100, (int) (getCount() * 100L / toTranscribe.length));
      if (percent != lastPercent)
      {
         progressListener.onProgress(lastPercent = percent);
      }
   }
}
