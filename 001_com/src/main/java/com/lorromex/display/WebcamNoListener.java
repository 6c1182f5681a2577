/*
 * When the "no" entry is activated, closes the submenu, stops the webcam and stores
 * webcam-disabled in settings.
 */
package com.lorromex.display;

class WebcamNoListener implements ActivationListener {
   final WebcamMenu owner;

   WebcamNoListener(WebcamMenu menu) {
      this.owner = menu;
   }

   @Override
   public void onActivate(EditButton button) {
      owner.menuControl.closeSubmenu();
      owner.controls3.stopWebCam();
      owner.controls3.settings.setWebcamEnabled(false);
   }
}
