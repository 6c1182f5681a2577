package com.lorromex.editor.body;

import com.lorromex.display.Refreshable;

class CaptionsFlagResetListener implements Refreshable {
   final Edit2CaptionsBody captionsBody;

   CaptionsFlagResetListener(Edit2CaptionsBody edit2CaptionsBody) {
      captionsBody = edit2CaptionsBody;
   }

   /**
    * On refresh, this only clears splitWindowOpen; nothing is repainted here.
    */
   @Override
   public void refresh() {
      captionsBody.splitWindowOpen = false;
   }
}
