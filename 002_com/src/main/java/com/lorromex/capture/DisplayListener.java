package com.lorromex.capture;

import com.lorromex.display.DraggableWindow;
import com.lorromex.display.StateListener;

class DisplayListener implements StateListener {
   DraggableWindow current;
   final CaptureController owner;

   DisplayListener(CaptureController owner) {
      this.owner = owner;
   }

   public void onStateChanged(DraggableWindow window) {
      // Windows are added only while not recording and not minimized. current tracks the last one
      // added.
      if(!this.owner.capture.recordingDisplay.isRecording() && !window.isMinimized()) {
         this.current = window;
         this.owner.capture.display.add(window);
      }

   }

   public void onReset() {
      // Only the last added window is removed on reset.
      if(this.current != null) {
         this.owner.capture.display.remove(this.current);
      }

      this.owner.capture.encoder.reset();
      // outputTask is optional; without one only the encoder is reset.
      if(this.owner.capture.outputTask != null) {
         this.owner.capture.outputTask.update();
      }

   }
}
