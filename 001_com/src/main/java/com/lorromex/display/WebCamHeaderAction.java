/*
 * Header action of the webcam include menu; activating it only closes the submenu.
 */
package com.lorromex.display;

class WebCamHeaderAction implements ActivationListener {
   final WebCamIncludeMenu menu;

   WebCamHeaderAction(WebCamIncludeMenu menu) {
      this.menu = menu;
   }

   @Override
   public void onActivate(EditButton button) {
      this.menu.closeAction.closeSubmenu();
   }
}
