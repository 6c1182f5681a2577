/*
 * Marks the preview body as suppressed on any mouse move or drag over the play container; nothing
 * here clears the flag, which BackupMenuItem.canOpen resets.
 */
package com.lorromex.editor.body;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

class PreviewMouseMotionHandler implements MouseMotionListener {
   final PreviewWindowOpener opener;

   PreviewMouseMotionHandler(PreviewWindowOpener windowOpener) {
      opener = windowOpener;
   }

   @Override
   public void mouseDragged(MouseEvent evt) {
      opener.previewBody.suppressed = true;
   }

   @Override
   public void mouseMoved(MouseEvent evt) {
      opener.previewBody.suppressed = true;
   }
}
