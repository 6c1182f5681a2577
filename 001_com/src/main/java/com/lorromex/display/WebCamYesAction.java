/*
 * Yes entry of the webcam include menu: closes the submenu, then calls the frame's selectBoth.
 */
package com.lorromex.display;

class WebCamYesAction implements ActivationListener {
   final WebCamIncludeMenu menu;

   WebCamYesAction(WebCamIncludeMenu menu) {
      this.menu = menu;
   }

   @Override
   public void onActivate(EditButton button) {
      this.menu.closeAction.closeSubmenu();
      this.menu.owner.selectBoth();
   }
}
