/*
 * Closes the Done menu through finish() as soon as the capture frame starts being dragged or
 * resized; drag end and update events are ignored.
 */
package com.lorromex.display;

class DoneFrameListener implements DraggableFrameListener {
   final DoneMenuController owner;

   DoneFrameListener(DoneMenuController owner) {
      this.owner = owner;
   }

   @Override
   public void onDragStarted(DraggableFrame f, boolean resizing) {
      this.owner.finish();
   }

   @Override
   public void onDragEnded(DraggableFrame f, boolean resizing) {
   }

   @Override
   public void onDragUpdated(DraggableFrame f, boolean resizing) {
   }
}
