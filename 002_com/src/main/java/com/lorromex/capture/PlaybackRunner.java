/*
 * Plays recorded mic samples back through a source line: it opens the line on first use, writes
 * queued chunks in order, then drains and stops it.
 */
package com.lorromex.capture;

import com.lorromex.common.AudioLines;
import com.lorromex.common.Log;

import java.awt.EventQueue;

class PlaybackRunner implements Runnable {
   final RecordButtonListener owner;

   PlaybackRunner(RecordButtonListener owner) {
      this.owner = owner;
   }

   public void run() {
      try {
         Log.info((Object)"Playback Starting");
         if(this.owner.setup.m_sourceDataLine == null) {
            this.owner.setup.m_sourceDataLine = AudioLines.openSourceLine(this.owner.setup.m_audioFormat);
         }

         this.owner.setup.m_sourceDataLine.start();

         // Chunks are removed from the front of recordedSamples as they are written; the loop ends
         // early once owner.playing becomes true.
         while(!this.owner.playing && !this.owner.recordedSamples.isEmpty()) {
            byte[] chunk = (byte[])this.owner.recordedSamples.remove(0);
            this.owner.setup.m_sourceDataLine.write(chunk, 0, chunk.length);
         }

         this.owner.setup.m_sourceDataLine.drain();
         this.owner.setup.m_sourceDataLine.stop();
         Log.info((Object)"Playback Done");
         // If the button still shows the third label when playback ends, a click on it is posted
         // to the event thread.
         if(this.owner.setup.recordAndPlaybackButton.getText().equals(this.owner.setup.m_recordButtonLabels[2])) {
            EventQueue.invokeLater(new PlaybackDoneClicker(this));
         }
      } catch (Exception e) {
         Log.error("Failed during playback.", e);
      }

   }
}
