/*
 * Reacts to countdown window changes. Outside the capture state, it adds each non-minimized window
 * to the display and remembers it as current. On reset, it removes that window, calls play on the
 * encoder and starts the output task when one exists.
 */
package com.lorromex.capture;

import com.lorromex.display.DraggableWindow;
import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.display.CountdownCallback;

class DisplayListener implements CountdownCallback {
   DraggableWindow current;
   final CaptureController owner;

   DisplayListener(CaptureController owner) {
      this.owner = owner;
   }

   public void onStateChanged(DraggableWindow window) {
      if(this.owner.m_p.stateHolder.getState() != ScreencastFrameDisplay.State.capture && !window.isMinimized()) {
         this.current = window;
         this.owner.m_p.display.add(window);
      }

   }

   /**
    * Only the most recently added window is tracked, so this removes that one alone.
    */
   public void onReset() {
      if(this.current != null) {
         this.owner.m_p.display.remove(this.current);
      }

      this.owner.m_p.encoder.play();
      if(this.owner.m_p.outputTask != null) {
         this.owner.m_p.outputTask.start();
      }

   }
}
