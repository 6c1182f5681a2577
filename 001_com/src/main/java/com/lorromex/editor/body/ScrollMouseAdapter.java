/*
 * Forwards press, drag and release events on a bucket row to the pane's onPress, onDrag and isHit.
 * Screen coordinates are used because they do not shift as the row scrolls under the pointer.
 */
package com.lorromex.editor.body;

import com.lorromex.common.DragMouseAdapter;

import java.awt.event.MouseEvent;

class ScrollMouseAdapter extends DragMouseAdapter {
   final RecordingsBucketScrollPane pane;

   ScrollMouseAdapter(RecordingsBucketScrollPane pane) {
      this.pane = pane;
   }

   public void mousePressed(MouseEvent event) {
      this.pane.onPress(event.getLocationOnScreen());
   }

   public void mouseDragged(MouseEvent event) {
      this.pane.onDrag(event.getLocationOnScreen());
   }

   public void mouseReleased(MouseEvent event) {
      this.pane.isHit(event.getLocationOnScreen());
   }
}
