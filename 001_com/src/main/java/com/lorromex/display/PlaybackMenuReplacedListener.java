/*
 * When the playback menu opens a submenu, makes it the frame's current menu and reapplies
 * always-on-top, bounds and position to it.
 */
package com.lorromex.display;

class PlaybackMenuReplacedListener implements SubmenuListener {
   final PlaybackMenuController owner;

   PlaybackMenuReplacedListener(PlaybackMenuController owner) {
      this.owner = owner;
   }

   @Override
   public void onSubmenuOpened(MenuControl parent, MenuControl newMenu) {
      this.owner.frame.micMenu = newMenu;
      this.owner.showMenu();
   }
}
