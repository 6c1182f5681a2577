/*
 * Reacts to drags of the capture window: clears the control overlay when a drag starts and shows
 * the select tooltip on each drag update.
 */
package com.lorromex.display;

class ControlFrameWindowListener extends NoOpFrameListener {
   final ControlFrameV2 frame;

   ControlFrameWindowListener(ControlFrameV2 frame) {
      this.frame = frame;
   }

   @Override
   public void onDragStarted(DraggableFrame window, boolean resized) {
      this.frame.controlOverlay.clear();
   }

   @Override
   public void onDragUpdated(DraggableFrame source, boolean resized) {
      this.frame.showSelectTooltip();
   }
}
