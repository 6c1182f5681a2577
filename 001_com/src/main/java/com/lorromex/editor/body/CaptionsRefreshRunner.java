/*
 * Runnable that calls refreshSplitMenu on the captions body when it runs, for deferred execution.
 */
package com.lorromex.editor.body;

class CaptionsRefreshRunner implements Runnable {
   final Edit2CaptionsBody captionsBody;

   CaptionsRefreshRunner(Edit2CaptionsBody edit2CaptionsBody) {
      captionsBody = edit2CaptionsBody;
   }

   @Override
   public void run() {
      captionsBody.refreshSplitMenu();
   }
}
