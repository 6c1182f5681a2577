/*
 * Flips magnification on the panel's magnify overlay. Removing it sets the magnify size and
 * position to the unset values; adding it copies the overlay's current size and position into
 * them. Each branch is bracketed by the callback's onStart and a zoom.remove or zoom.add status,
 * and onDone runs afterwards.
 */
package com.lorromex.edit.overlay.editors;

import com.lorromex.edit.overlay.overlays.MagnifyOverlay;
import com.lorromex.edit.value.type.EditValueType;

class ZoomToggleAction implements Runnable {
   final Runnable onDone;
   final MagnifyEditorPanel panel;

   ZoomToggleAction(MagnifyEditorPanel panel, Runnable onDone) {
      this.panel = panel;
      this.onDone = onDone;
   }

   @Override
   public void run() {
      // The callback must have been set through setCallback before this runs.
      if (((MagnifyOverlay)this.panel.editor.overlay).isMagnified()) {
         this.panel.editor.listener.onStart();
         ((MagnifyOverlay)this.panel.editor.overlay).setMagnifySize(EditValueType.unsetDimension);
         ((MagnifyOverlay)this.panel.editor.overlay).setMagnifyPosition(EditValueType.unsetPosition);
         this.panel.editor.listener.onStatus("zoom.remove");
      } else {
         this.panel.editor.listener.onStart();
         ((MagnifyOverlay)this.panel.editor.overlay).setMagnifySize(((MagnifyOverlay)this.panel.editor.overlay).getSize());
         ((MagnifyOverlay)this.panel.editor.overlay).setMagnifyPosition(((MagnifyOverlay)this.panel.editor.overlay).getPosition());
         this.panel.editor.listener.onStatus("zoom.add");
      }

      this.onDone.run();
   }
}
