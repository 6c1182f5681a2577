/*
 * Redo toggle on the playback menu: flips the button and the item, then moves the seek position
 * and the play button's TIME label together.
 */
package com.lorromex.display;

import com.lorromex.common.FormUtils;
import com.lorromex.common.Log;

import java.util.List;

class ResumeRecordingAction implements ActivationListener {
   final EditButton button;
   final PlaybackMenuController owner;

   ResumeRecordingAction(PlaybackMenuController owner, EditButton button) {
      this.owner = owner;
      this.button = button;
   }

   @Override
   public void onActivate(EditButton b) {
      b.toggleTabbed();
      this.owner.item.toggle();
      long position = this.owner.frame.duration;
      // Toggled on, playback resumes from the last pause point, e.g. points [1200, 4500] give
      // 4500, or 0 when there are none; toggled off, it returns to the full duration.
      if (this.owner.item.getToggled()) {
         List pauses = new java.util.ArrayList(this.owner.frame.captureState.getPauseResumePoints());
         position = pauses.isEmpty() ? 0L : (Long)pauses.get(pauses.size() - 1);
         Log.info((Object)("Starting record from last pause time: " + position + "ms"));
      }

      this.button.setParams(FormUtils.mapOf("TIME", Long.valueOf(position)));
      this.owner.frame.seekListener.setPosition(position);
   }
}
