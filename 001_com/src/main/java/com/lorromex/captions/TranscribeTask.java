package com.lorromex.captions;

import com.lorromex.common.Logger3;

/**
 * Transcribes a chunk source on the executor thread one chunk at a time. It reports progress and
 * then either the joined transcript or an error to the listener. Only one of onResult or onError
 * is called, and neither is called when the source yields no chunks.
 */
final class TranscribeTask implements Runnable
{
   TranscribeTask(ChunkSource chunks, ResultListener callback, String languageCode)
   {
      this.chunks = chunks;
      this.callback = callback;
      this.languageCode = languageCode;
   }

   final ChunkSource chunks;
   final ResultListener callback;
   final String languageCode;

   @Override
   public void run()
   {
      String transcript = "";
      try
      {
         boolean gotResult = false;
         byte[] chunk;
         int totalBytes = chunks.getLength();
         int bytesSoFar = 0;
         callback.onProgress(0);
         // Each chunk's range runs from the bytes read before it to the bytes read after it. For
         // example, with 180000 bytes in total and a second chunk of 60000, the range is 33 to 66.
         // The upload report is then 33 + 16 = 49, and 66 is reported once the chunk's transcript
         // returns.
         while ((chunk = chunks.readChunk(60000)) != null)
         {
            // Each chunk covers the progress range from the bytes read before it to the bytes read after it.
            ChunkProgressListener progress = new ChunkProgressListener(this, (int) (bytesSoFar * 100L / totalBytes), (int) ((bytesSoFar + chunk.length) * 100L / totalBytes));
            // Each piece is added with a leading space, and the trim below removes the extra space
            // before the first one.
            transcript += " " + SpeechToText.requestTranscript(chunk, languageCode, progress);
            bytesSoFar += chunk.length;
            callback.onProgress(progress.endPercent);
            gotResult = true;
         }
         if (!gotResult)
         {
            // Nothing was read so no result is sent
            return;
         }
         transcript = transcript.trim();
      } catch (Exception e)
      {
         // The error is stored before onError runs, so consumeHttpError can already see it while
         // the listener handles the failure.
         SpeechToText.lastError = e;
         Logger3.error("Failed to transcribe.", e);
         callback.onError(e);
         return;
      }
      callback.onResult(transcript);
   }
}
