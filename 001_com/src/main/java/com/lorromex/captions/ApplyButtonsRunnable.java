/*
 * Defers a call to the builder's selectTrack until run is called. The button to select and the
 * active button are captured when the object is built, so run always passes those two buttons.
 */
package com.lorromex.captions;

import com.lorromex.display.EditButton;

class ApplyButtonsRunnable implements Runnable
{
   ApplyButtonsRunnable(CaptionTrackListBuilder controller, EditButton buttonToSelect, EditButton activeButton)
   {
      this.controller = controller;
      this.first = buttonToSelect;
      this.second = activeButton;
   }

   final CaptionTrackListBuilder controller;
   final EditButton first;
   final EditButton second;

   @Override
   public void run()
   {
      controller.selectTrack(first, second);
   }
}
