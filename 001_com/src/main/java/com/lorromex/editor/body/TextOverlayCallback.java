package com.lorromex.editor.body;

import com.lorromex.editor.BooleanCallback;

class TextOverlayCallback implements BooleanCallback {
   final Edit2CaptionsBody captionsBody;

   TextOverlayCallback(Edit2CaptionsBody edit2CaptionsBody) {
      captionsBody = edit2CaptionsBody;
   }

   @Override
   public void accept(boolean hide) {
      // True hides the position bar and split menu where they exist; false shows both again.
      if (hide) {
         if (captionsBody.posbarWindow != null) {
            captionsBody.posbarWindow.setVisible(false);
         }
         if (captionsBody.splitMenuWindow != null) {
            captionsBody.splitMenuWindow.setVisible(false);
         }
      } else {
         captionsBody.showPosbar();
         captionsBody.showSplitMenu();
      }
   }
}
