/*
 * Runnable that recomputes the captions body's selected section through updateSelectedSection when
 * it runs.
 */
package com.lorromex.editor.body;

class CaptionsSelectionRefresher implements Runnable {
   final Edit2CaptionsBody captionsBody;

   CaptionsSelectionRefresher(Edit2CaptionsBody edit2CaptionsBody) {
      captionsBody = edit2CaptionsBody;
   }

   @Override
   public void run() {
      captionsBody.updateSelectedSection();
   }
}
