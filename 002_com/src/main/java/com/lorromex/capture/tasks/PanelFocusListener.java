package com.lorromex.capture.tasks;

import com.lorromex.display.DraggableWindow;
import com.lorromex.display.NoOpPanelListener;

/**
 * Hides the main display while another panel opens, and repositions and reshows it when that panel
 * resizes. Events from the display itself are ignored.
 */
class PanelFocusListener extends NoOpPanelListener {
   final ScriptCaptureTask owner;

   PanelFocusListener(ScriptCaptureTask owner) {
      super();
      this.owner = owner;
   }

   @Override
   public void onOpen(DraggableWindow window, boolean resize) {
      if(window != this.owner.display) {
         this.owner.display.setVisible2(false);
      }

   }

   @Override
   public void onResize(DraggableWindow window, boolean resize) {
      if(window != this.owner.display) {
         this.owner.positionWindow();
         this.owner.display.setVisible2(true);
      }

   }
}
