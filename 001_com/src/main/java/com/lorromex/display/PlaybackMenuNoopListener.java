/*
 * Entry visitor for the playback menu that ignores every pick; its buttons carry their own actions
 * instead.
 */
package com.lorromex.display;

class PlaybackMenuNoopListener implements MenuEntryVisitor {
   final PlaybackMenuController owner;

   PlaybackMenuNoopListener(PlaybackMenuController owner) {
      this.owner = owner;
   }

   @Override
   public void visitEntry(MenuControl menu, MenuEntry entry) {
   }
}
