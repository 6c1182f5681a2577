/*
 * Event-thread step run once the frame is ready. It marks the frame initialized, optionally
 * performs the tool item's action and refreshes webcam visibility and the controls. It then starts
 * mic and computer audio as the chosen options require and applies any time limit.
 */
package com.lorromex.display;

import java.awt.EventQueue;
import java.awt.event.InputEvent;

class ReadyTask implements Runnable {
   final ShowOnReadyTask parent;

   ReadyTask(ShowOnReadyTask task) {
      this.parent = task;
   }

   @Override
   public void run() {
      this.parent.owner.initialized = true;
      // The showonready property defaults to true, so the action runs unless the display sets it
      // to false.
      if(this.parent.owner.display.getBooleanProperty(this.parent.action.getName(), "showonready", Boolean.valueOf(true))) {
         this.parent.action.performAction((InputEvent)null);
      }
      // Ready: the record button, disabled in setup until now, follows the chosen options.
      this.parent.owner.updateWebcamVisibility(false);

      this.parent.owner.renderControls();
      this.parent.owner.draggableFrame.repaintWindow();
      // With voice enabled, mic start-up is queued. Otherwise setWindowAlwaysOnTop gets false immediately.
      if(this.parent.owner.isRecordOptionEnabled(ControlFrameV2.RecordOptionType.voice)) {
         EventQueue.invokeLater(new MicStartTask(this));
      } else {
         this.parent.owner.setWindowAlwaysOnTop(false);
      }

      if(this.parent.owner.isRecordOptionEnabled(ControlFrameV2.RecordOptionType.computeraudio)) {
         this.parent.owner.ensureComputerAudioStarted();
      }

      // Only a positive time limit is applied; zero or a negative value skips applyTimeLimit.
      if(this.parent.owner.settings.getTimeLimit() > 0) {
         this.parent.owner.applyTimeLimit(this.parent.owner.settings.getTimeLimit());
      }

   }
}
