/*
 * Starts caption playback on the event queue for a CaptionsSeekRunner, using its startTime and
 * forceLength. It sets the body's position and seeks the player there. It then marks the frame
 * display and edit session as playing and records where forced playback should stop. Finally it
 * plays and queues CaptionsPlaybackRefresher.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Logger3;
import com.lorromex.display.ScreencastFrameDisplay;

import java.awt.EventQueue;

class CaptionsPlaybackStarter implements Runnable {
   final CaptionsSeekRunner seekRunner;

   CaptionsPlaybackStarter(CaptionsSeekRunner captionsSeekRunner) {
      seekRunner = captionsSeekRunner;
   }

   @Override
   public void run() {
      // A non-negative startTime is used as it is. A negative one keeps the current position,
      // unless that lies within 100 ms of the end, in which case playback restarts from 0.
      // Example: duration 60000 and position 59950 give 60050 > 60000, so position becomes 0.
      if (seekRunner.startTime >= 0L) {
         seekRunner.captionsBody.position = seekRunner.startTime;
      } else if (seekRunner.captionsBody.position + 100L > seekRunner.captionsBody.editSession.getDuration()) {
         seekRunner.captionsBody.position = 0L;
      }
      try {
         seekRunner.captionsBody.playback.seek(seekRunner.captionsBody.position);
      } catch (Exception unused) {
         seekRunner.captionsBody.startSeek();
         return;
      }
      seekRunner.captionsBody.frameDisplay.setState(ScreencastFrameDisplay.State.play);
      seekRunner.captionsBody.editSession.setPlaying(true);
      Logger3.debug((Object) ("Playing at: " + seekRunner.captionsBody.position + " (force len ms: " + seekRunner.forceLength + ")"));
      // lastSeekMs is -1 for open-ended play, otherwise the stop time; for example, position 2000
      // with forceLength 1500 gives 3500.
      seekRunner.captionsBody.lastSeekMs = seekRunner.forceLength == -1L ? -1L : seekRunner.captionsBody.position + seekRunner.forceLength;
      seekRunner.captionsBody.playback.playFor(seekRunner.forceLength, 1.0f);
      EventQueue.invokeLater(new CaptionsPlaybackRefresher(this));
   }
}
