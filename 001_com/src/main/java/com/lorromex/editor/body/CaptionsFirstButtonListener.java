/*
 * Button listener that confirms the pending caption split on the body when activated; the button
 * argument is ignored.
 */
package com.lorromex.editor.body;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class CaptionsFirstButtonListener implements ActivationListener {
   final Edit2CaptionsBody captionsBody;

   CaptionsFirstButtonListener(Edit2CaptionsBody edit2CaptionsBody) {
      captionsBody = edit2CaptionsBody;
   }

   @Override
   public void onActivate(EditButton button) {
      captionsBody.confirmSplit();
   }
}
