/*
 * Appends a copy of each audio buffer to the listener's recordedSamples, so a queued chunk stays
 * unchanged if the caller refills its buffer.
 */
package com.lorromex.capture;

class ChunkQueueWriter implements AudioDataListener {
   final RecordButtonListener queue;

   ChunkQueueWriter(RecordButtonListener queue) {
      this.queue = queue;
   }

   public void onAudioData(byte[] buffer) {
      byte[] tempBuffer = new byte[buffer.length];
      System.arraycopy(buffer, 0, tempBuffer, 0, buffer.length);
      this.queue.recordedSamples.add(tempBuffer);
   }
}
