/*
 * Handles the reset button. Between onStart and onStatus("reset") on the editor's callback, it
 * clears the overlay's state, recomputes its size and sets the zoom to the whole original image,
 * then runs the repaint action.
 */
package com.lorromex.edit.overlay.editors;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.edit.overlay.overlays.ImageOverlay;

import java.awt.Rectangle;

class ResetButtonListener implements ActivationListener {
   final ImageEditorPanelFactory factory;
   final Runnable onDone;

   ResetButtonListener(ImageEditorPanelFactory factory, Runnable onDone) {
      this.factory = factory;
      this.onDone = onDone;
   }

   @Override
   public void onActivate(EditButton b) {
      // Needs the callback to have been set through setCallback first.
      factory.editor.changeListener.onStart();
      ((ImageOverlay) factory.editor.overlay).clearState();
      ((ImageOverlay) factory.editor.overlay).refreshSize();
      ((ImageOverlay) factory.editor.overlay).setZoom(new Rectangle(((ImageOverlay) factory.editor.overlay).getOriginalSize()), false);
      factory.editor.changeListener.onStatus("reset");
      onDone.run();
   }
}
