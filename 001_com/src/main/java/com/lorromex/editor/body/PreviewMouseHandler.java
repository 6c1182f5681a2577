/*
 * Mouse listener on the preview's play container. Entering updates the watermark. Leaving hides
 * the watermark window only when the pointer is really outside the container. Any press dismisses
 * the timeline, if there is one.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.Editor;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PreviewMouseHandler extends MouseAdapter {
   final PreviewWindowOpener opener;

   PreviewMouseHandler(PreviewWindowOpener windowOpener) {
      opener = windowOpener;
   }

   @Override
   public void mouseEntered(MouseEvent evt) {
     opener.previewBody.updateWatermark();
   }

   @Override
   public void mouseExited(MouseEvent evt) {
      Point point = evt.getLocationOnScreen();
      // Swing also reports an exit when the pointer moves onto a child component; the
      // screen-bounds test keeps the watermark visible in that case.
      if (opener.previewBody.playContainer != null && !new Rectangle(
            opener.previewBody.playContainer.getLocationOnScreen(),
            opener.previewBody.playContainer.getSize()).contains(point)) {
         Editor.getWindowManager().hideWindow(opener.previewBody.watermarkWindow);
      }
   }

   @Override
   public void mousePressed(MouseEvent evt) {
      if (opener.previewBody.timeline != null) {
          opener.previewBody.timeline.dismiss();
      }
   }
}
