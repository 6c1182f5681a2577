/*
 * When the "yes" entry is activated, closes the submenu, applies the current webcam selection and
 * stores webcam-enabled in settings.
 */
package com.lorromex.display;

class WebcamYesListener implements ActivationListener {
   final WebcamMenu owner;

   WebcamYesListener(WebcamMenu menu) {
      this.owner = menu;
   }

   @Override
   public void onActivate(EditButton button) {
      owner.menuControl.closeSubmenu();
      owner.controls3.applyWebCamSelection();
      owner.controls3.settings.setWebcamEnabled(true);
   }
}
