/*
 * Follows a section rebuild on a later event-queue pass. It sends the current captions as mark
 * positions to the preview and refreshes the preview's layout. It then revalidates the sidebar and
 * main panels so the new rows are laid out.
 */
package com.lorromex.editor.body;

class CaptionsRebuildFinisher implements Runnable {
   final CaptionsRebuildRunner rebuild;

   CaptionsRebuildFinisher(CaptionsRebuildRunner rebuildRunner) {
      rebuild = rebuildRunner;
   }

   @Override
   public void run() {
      rebuild.captionsBody.previewPlay.setCaptions(rebuild.captionsBody.captions.toMarkPositions());
      rebuild.captionsBody.previewPlay.onResize();
      rebuild.captionsBody.sidebarPanel.revalidate();
      rebuild.captionsBody.mainPanel.revalidate();
   }
}
