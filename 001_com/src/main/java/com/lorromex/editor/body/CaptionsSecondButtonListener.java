/*
 * Button listener that closes the captions body's split window when activated, without confirming
 * the split.
 */
package com.lorromex.editor.body;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class CaptionsSecondButtonListener implements ActivationListener {
   final Edit2CaptionsBody captionsBody;

   CaptionsSecondButtonListener(Edit2CaptionsBody edit2CaptionsBody) {
      captionsBody = edit2CaptionsBody;
   }

   @Override
   public void onActivate(EditButton button) {
      captionsBody.closeSplitWindow();
   }
}
