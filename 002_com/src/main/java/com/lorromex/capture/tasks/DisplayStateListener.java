package com.lorromex.capture.tasks;

import com.lorromex.common.Log;
import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.display.StateHandler;
import com.lorromex.display.StateListener;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Toolkit;

/**
 * Updates the script task's controls and recorder position as the display moves between setup,
 * capture and pause.
 */
class DisplayStateListener implements StateHandler<ScreencastFrameDisplay.State>, StateListener<ScreencastFrameDisplay.State> {
   final ScriptCaptureTask owner;
   /** The plain capture task this listens for instead, when made for one. */
   final BaseCaptureTask task;

   DisplayStateListener(ScriptCaptureTask owner) {
      this.owner = owner;
      this.task = null;
   }

   DisplayStateListener(BaseCaptureTask task) {
      this.owner = null;
      this.task = task;
   }

   @Override
   public void accept(Object state) {
      onStateChanged((ScreencastFrameDisplay.State) state);
   }

   /**
    * Tells the task's listener of the capture's start, once per move from setup to capture, and of
    * a pause from capture, in whole seconds.
    */
   private void onTaskStateChanged(ScreencastFrameDisplay.State state) {
      if(state == ScreencastFrameDisplay.State.setup) {
         this.task.started = false;
      } else if(state == ScreencastFrameDisplay.State.capture) {
         if(!this.task.started) {
            this.task.started = true;
            this.task.listener.onStarted("");
         }
         this.task.capturing = true;
      } else if(state == ScreencastFrameDisplay.State.pause) {
         if(this.task.capturing) {
            this.task.listener.onPaused((int) this.task.durationMs / 1000);
         }
         this.task.capturing = false;
      }
   }

   @Override
   public void onStateChanged(ScreencastFrameDisplay.State state) {
      if(this.task != null) {
         onTaskStateChanged(state);
         return;
      }
      if(state == ScreencastFrameDisplay.State.setup) {
         this.owner.started2 = false;
         // The recorder gets the section's audio from its start only when the current section
         // has no recorded data.
         if(!this.owner.hasDataAt(this.owner.frameIndex)) {
            this.owner.recorder.setMicLine(this.owner.createAudioLine(0L));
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
