/*
 * Closes the webcam submenu when the header's action button is activated.
 */
package com.lorromex.display;

class WebcamHeaderActionListener implements ActivationListener {
   final WebcamMenu owner;

   WebcamHeaderActionListener(WebcamMenu menu) {
      this.owner = menu;
   }

   @Override
   public void onActivate(EditButton button) {
      owner.menuControl.closeSubmenu();
   }
}
