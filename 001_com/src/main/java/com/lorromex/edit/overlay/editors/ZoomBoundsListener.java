package com.lorromex.edit.overlay.editors;

import com.lorromex.edit.display.ZoomListener;
import com.lorromex.edit.overlay.overlays.ImageOverlay;

import java.awt.Rectangle;

/**
 * Passes each zoom rectangle dragged in the preview to the overlay, forwarding whether the drag is
 * still in progress, then updates the percent label.
 */
class ZoomBoundsListener implements ZoomListener {
   final ImageEditorPanelFactory factory;

   ZoomBoundsListener(ImageEditorPanelFactory factory) {
      this.factory = factory;
   }

   @Override
   public void onZoomChanged(Rectangle newZoom, boolean isAdjusting) {
      ((ImageOverlay) factory.editor.overlay).setZoom(newZoom, isAdjusting);
      factory.editor.refreshPercentButton();
   }
}
