/*
 * Follows a stepped float animation: each step moves the draggable frame and, when present, the
 * size window, and completion refreshes the size button, optionally opens the mic menu and queues
 * the fullscreen tooltip.
 */
package com.lorromex.display;

import com.lorromex.common.FloatStepListener;

import java.awt.EventQueue;

class CaptureProgressListener implements FloatStepListener {
   final boolean showLocation;
   final ControlFrameV2 owner;

   CaptureProgressListener(ControlFrameV2 frame, boolean showLocation) {
      this.owner = frame;
      this.showLocation = showLocation;
   }

   @Override
   public void onStep(float[] values) {
      // values[0] and values[1] place the frame, values[2] and values[3] the size window; the int
      // casts truncate any fraction.
      this.owner.draggableFrame.setLocation2((int)values[0], (int)values[1]);
      if(this.owner.sizeWindow != null) {
         this.owner.sizeWindow.setLocation((int)values[2], (int)values[3]);
      }

   }

   @Override
   public void onDone() {
      this.owner.refreshSizeButton();
      if(this.showLocation) {
         this.owner.toggleMicMenu();
      }

      EventQueue.invokeLater(new FinishedRefreshTask(this));
   }
}
