package com.lorromex.capture.tasks;

import com.lorromex.common.Log;
import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.display.StateHandler;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Toolkit;

/**
 * Updates the script task's controls and recorder position as the display moves between setup,
 * capture and pause.
 */
class DisplayStateListener implements StateHandler<ScreencastFrameDisplay.State> {
   final ScriptCaptureTask owner;

   DisplayStateListener(ScriptCaptureTask owner) {
      this.owner = owner;
   }

   @Override
   public void onStateChanged(ScreencastFrameDisplay.State state) {
      if(state == ScreencastFrameDisplay.State.setup) {
         this.owner.started2 = false;
         // The recorder moves to frameTimeFor(0) only when the current section has no recorded
         // data.
         if(!this.owner.hasDataAt(this.owner.frameIndex)) {
            this.owner.recorder.setPosition(this.owner.frameTimeFor(0L));
         }

         // The done item stays greyed out until at least one section is recorded.
         this.owner.scriptDoneItem.setDisabled(!this.owner.hasRecordedSections());
      } else if(state == ScreencastFrameDisplay.State.capture) {
         this.owner.scriptDoneItem.setDisabled(false);
         // The controls are hidden when the capture region is exactly the screen size.
         if(Toolkit.getDefaultToolkit().getScreenSize().equals(this.owner.recorder.getDisplay().getCaptureArea(false).getSize())) {
            this.owner.display.setVisible2(false);
         }
      } else if(state == ScreencastFrameDisplay.State.pause && this.owner.wasPlaying) {
         try {
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            if(screenSize.equals(this.owner.recorder.getDisplay().getCaptureArea(false).getSize())) {
               EventQueue.invokeLater(new CenterWindowTask(this, screenSize));
            }
         } catch (Exception e) {
            Log.error("Failed to center controls when pausing fullscreen.", e);
         }
      }

      // wasPlaying survives only through setup, and is cleared after the pause branch has read it.
      if(state != ScreencastFrameDisplay.State.setup) {
         this.owner.wasPlaying = false;
      }

      this.owner.started2 = false;
      this.owner.positionWindow();
      if(state == ScreencastFrameDisplay.State.pause || state == ScreencastFrameDisplay.State.setup) {
         this.owner.display.setVisible2(true);
      }

   }
}
