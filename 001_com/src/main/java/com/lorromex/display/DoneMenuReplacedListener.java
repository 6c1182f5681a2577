/*
 * Keeps frame.micMenu pointing at whichever submenu the Done menu opens, so later cleanup hides
 * the menu actually on screen.
 */
package com.lorromex.display;

class DoneMenuReplacedListener implements SubmenuListener {
   final DoneMenuController owner;

   DoneMenuReplacedListener(DoneMenuController owner) {
      this.owner = owner;
   }

   @Override
   public void onSubmenuOpened(MenuControl parent, MenuControl newMenu) {
      this.owner.frame.micMenu = newMenu;
   }
}
