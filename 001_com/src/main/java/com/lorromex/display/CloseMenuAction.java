/*
 * Close button for the playback menu: dismisses the menu and, if the item was toggled on,
 * untoggles it and seeks to the recording's full duration.
 */
package com.lorromex.display;

class CloseMenuAction implements ActivationListener {
   final PlaybackMenuController owner;

   CloseMenuAction(PlaybackMenuController owner) {
      this.owner = owner;
   }

   @Override
   public void onActivate(EditButton b) {
      this.owner.dismissMenu();
      if (this.owner.item.getToggled()) {
         this.owner.item.toggle();
         this.owner.frame.seekListener.setPosition(this.owner.frame.duration);
      }

   }
}
