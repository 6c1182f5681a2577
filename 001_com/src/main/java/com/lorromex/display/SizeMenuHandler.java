/*
 * Applies a picked size: closes the size menu, looks the entry's action up in sizeOptions, and
 * passes the Dimension to applyRecorderSize in webcam-only mode or resizeRecorder otherwise.
 */
package com.lorromex.display;

import java.awt.Dimension;

class SizeMenuHandler implements MenuEntryVisitor {
   final SizeMenuAction owner;

   SizeMenuHandler(SizeMenuAction owner) {
      this.owner = owner;
   }

   @Override
   public void visitEntry(MenuControl menu, MenuEntry entry) {
      this.owner.controlFrame.closeSizeMenu();
      if (this.owner.controlFrame.isWebCamOnly()) {
         this.owner.controlFrame.applyRecorderSize((Dimension)this.owner.controlFrame.sizeOptions().get(entry.getAction()));
      } else {
         this.owner.controlFrame.resizeRecorder((Dimension)this.owner.controlFrame.sizeOptions().get(entry.getAction()));
      }

   }
}
