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
      // showonready defaults to true when unset. The action then runs with no input event.
      if(this.parent.owner.display.getBooleanProperty(this.parent.action.getName(), "showonready", Boolean.valueOf(true))) {
         this.parent.action.performAction((InputEvent)null);
      }

      this.parent.owner.prepareControls();
      this.parent.owner.draggableFrame.repaintWindow();
      // With voice enabled, mic start-up is queued. Otherwise access$7600 gets false immediately.
      if(this.parent.owner.isRecordOptionEnabled(ControlFrameV2.RecordOptionType.voice)) {
         EventQueue.invokeLater(new MicStartTask(this));
      } else {
         ControlFrameV2.access$7600(this.parent.owner, false);
      }

      if(this.parent.owner.isRecordOptionEnabled(ControlFrameV2.RecordOptionType.computeraudio)) {
         this.parent.owner.ensureComputerAudioStarted();
      }

      // A time limit of zero or less leaves the recorder's limit untouched.
      if(this.parent.owner.settings.getTimeLimit() > 0) {
         this.parent.owner.recorder.setTimeLimit(this.parent.owner.settings.getTimeLimit());
      }

   }
}
