package com.lorromex.editor.body;

import com.lorromex.display.FinishedListener;

class CaptionsFlagResetListener implements FinishedListener {
   final Edit2CaptionsBody captionsBody;

   CaptionsFlagResetListener(Edit2CaptionsBody edit2CaptionsBody) {
      captionsBody = edit2CaptionsBody;
   }

   /**
    * When the split window finishes, this only clears splitWindowOpen; nothing is repainted here.
    */
   @Override
   public void finished() {
      captionsBody.splitWindowOpen = false;
   }
}
