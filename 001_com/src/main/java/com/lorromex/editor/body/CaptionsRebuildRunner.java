/*
 * Rebuilds the caption section rows, queues CaptionsRebuildFinisher for the preview and layout
 * refresh, and resumes playback if it was playing; resumeIfPlaying runs before that queued step.
 */
package com.lorromex.editor.body;

import java.awt.EventQueue;

class CaptionsRebuildRunner implements Runnable {
   final Edit2CaptionsBody captionsBody;

   CaptionsRebuildRunner(Edit2CaptionsBody edit2CaptionsBody) {
      captionsBody = edit2CaptionsBody;
   }

   @Override
   public void run() {
      captionsBody.rebuildSectionRows();
      EventQueue.invokeLater(new CaptionsRebuildFinisher(this));
      captionsBody.resumeIfPlaying();
   }
}
