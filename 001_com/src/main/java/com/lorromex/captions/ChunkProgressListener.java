package com.lorromex.captions;

/**
 * Maps one chunk's upload onto its slice of overall progress. Once the chunk is fully sent, it
 * reports the slice's midpoint, e.g. 60 for 40-80.
 */
final class ChunkProgressListener implements com.lorromex.common.ProgressListener
{
   ChunkProgressListener(TranscribeTask parent, int startPercent, int endPercent)
   {
      this.parent = parent;
      this.startPercent = startPercent;
      this.endPercent = endPercent;
   }

   final TranscribeTask parent;
   final int startPercent;
   final int endPercent;

   @Override
   public void onProgress(int percent)
   {
      if (percent == 100)
      {
         // 100 means that the data bytes have been written to the wire
         // so we report half of this chunk's range as done
         parent.callback.onProgress(startPercent + (int) ((50f / 100f) * (endPercent - startPercent)));
      }
   }
}
