/*
 * Handles a webcam menu choice. The options entry closes the menu and opens the chroma key dialog.
 * Any other entry's action is saved as the webcam name, and the webcam is restarted after its
 * position is saved; in webcam-only mode the size button is refreshed too.
 */
package com.lorromex.display;

class WebcamMenuSelectListener implements MenuEntryVisitor {
   final WebcamMenuAction owner;

   WebcamMenuSelectListener(WebcamMenuAction action) {
      this.owner = action;
   }

   @Override
   public void visitEntry(MenuControl control, MenuEntry entry) {
      if(entry.getAction().equals("options")) {
         this.owner.frame.closeWebcamMenu();
         this.owner.frame.openChromaKeyDialog();
      } else {
         this.owner.frame.settings.setWebCamName(entry.getAction());
         this.owner.frame.saveWebcamPosition();
         this.owner.frame.startWebcam(true);
         this.owner.frame.closeWebcamMenu();
         if(this.owner.frame.webCamOnly) {
            this.owner.frame.refreshSizeButton();
         }
      }

   }
}
