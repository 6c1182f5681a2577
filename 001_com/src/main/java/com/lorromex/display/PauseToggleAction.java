/*
 * Play button on the playback menu: resumes the control frame's controls when activated.
 */
package com.lorromex.display;

class PauseToggleAction implements ActivationListener {
   final PlaybackMenuController owner;

   PauseToggleAction(PlaybackMenuController owner) {
      this.owner = owner;
   }

   @Override
   public void onActivate(EditButton b) {
      this.owner.frame.resumeControls();
   }
}
