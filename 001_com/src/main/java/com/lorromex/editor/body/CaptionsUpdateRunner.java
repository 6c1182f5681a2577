/*
 * Runnable that refreshes the captions body's split window when it runs.
 */
package com.lorromex.editor.body;

class CaptionsUpdateRunner implements Runnable {
   final Edit2CaptionsBody captionsBody;

   CaptionsUpdateRunner(Edit2CaptionsBody edit2CaptionsBody) {
      captionsBody = edit2CaptionsBody;
   }

   @Override
   public void run() {
      captionsBody.refreshSplitWindow();
   }
}
