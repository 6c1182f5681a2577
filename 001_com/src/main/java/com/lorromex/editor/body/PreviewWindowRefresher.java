/*
 * Points the preview body's floating window at the current form window bounds; PreviewWindowOpener
 * passes it to showWindowAndRestoreFocus.
 */
package com.lorromex.editor.body;

class PreviewWindowRefresher implements Runnable {
   final PreviewWindowOpener opener;

   PreviewWindowRefresher(PreviewWindowOpener windowOpener) {
      opener = windowOpener;
   }

   @Override
   public void run() {
      opener.previewBody.floatingWindow.pointAt(opener.previewBody.getFormWindowBounds());
   }
}
