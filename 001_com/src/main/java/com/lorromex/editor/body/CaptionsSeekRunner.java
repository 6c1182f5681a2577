/*
 * Holds a start time and a forced length for caption playback and, when run, queues
 * CaptionsPlaybackStarter to do the work on a later pass. A negative startTime keeps the current
 * position, and forceLength -1 plays with no stop time.
 */
package com.lorromex.editor.body;

import java.awt.EventQueue;

class CaptionsSeekRunner implements Runnable {
   final Edit2CaptionsBody captionsBody;
   final long startTime;
   final long forceLength;

   CaptionsSeekRunner(Edit2CaptionsBody edit2CaptionsBody, long startTime, long forceLength) {
      captionsBody = edit2CaptionsBody;
      this.startTime = startTime;
      this.forceLength = forceLength;
   }

   @Override
   public void run() {
      EventQueue.invokeLater(new CaptionsPlaybackStarter(this));
   }
}
