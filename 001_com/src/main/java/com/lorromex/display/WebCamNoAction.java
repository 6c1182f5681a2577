/*
 * No entry of the webcam include menu: closes the submenu, then calls the frame's selectScreen.
 */
package com.lorromex.display;

class WebCamNoAction implements ActivationListener {
   final WebCamIncludeMenu menu;

   WebCamNoAction(WebCamIncludeMenu menu) {
      this.menu = menu;
   }

   @Override
   public void onActivate(EditButton button) {
      this.menu.closeAction.closeSubmenu();
      this.menu.owner.selectScreen();
   }
}
