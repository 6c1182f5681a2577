package com.lorromex.display;

class MicSelectedListener implements SubmenuListener {
   final WebcamMenuAction owner;

   MicSelectedListener(WebcamMenuAction action) {
      this.owner = action;
   }

   @Override
   public void onSubmenuOpened(MenuControl parent, MenuControl submenu) {
      // The frame keeps the open submenu until WebcamMenuClosedListener clears it.
      this.owner.frame.webcamMenu = submenu;
      this.owner.showMenu();
   }
}
