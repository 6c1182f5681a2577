package com.lorromex.edit.overlay.editors;

import com.lorromex.edit.overlay.overlays.ImageOverlay;

import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * Applies scale slider moves to the overlay's zoom. During one drag it keeps the zoom from the
 * drag's first event as the base, so each step scales from there instead of compounding, and it
 * clears that base once the slider stops adjusting.
 */
class ScaleScrollListener implements AdjustmentListener {
   final ImageOverlayEditor editor;
   Rectangle startBounds;
   final Runnable onChange;

   ScaleScrollListener(ImageOverlayEditor editor, Runnable onChange) {
      this.editor = editor;
      this.onChange = onChange;
   }

   @Override
   public void adjustmentValueChanged(AdjustmentEvent e) {
      // Skips the single event caused by the editor setting the slider itself.
      if (editor.scrollSuppressed) {
         editor.scrollSuppressed = false;
         return;
      }
      // Holds off the editor's refresh while the zoom set here is applied.
      editor.adjusting = true;
      int total = editor.scaleScrollBar.getValue();
      // Values within 3 of 100 snap to 100, so anything from 97 to 103 gives 100.
      if (Math.abs(100 - total) < 4) {
         total = 100;
      }
      if (startBounds == null) {
         startBounds = new Rectangle(((ImageOverlay) editor.overlay).getZoom());
      }
      editor.applyScalePercent(total, startBounds, editor.scaleScrollBar.getValueIsAdjusting());
      editor.refreshPercentButton();
      editor.refreshZoomPanel();

      // Repaint
      onChange.run();

      editor.adjusting = false;
      if (!editor.scaleScrollBar.getValueIsAdjusting()) {
         startBounds = null;
      }
   }
}
