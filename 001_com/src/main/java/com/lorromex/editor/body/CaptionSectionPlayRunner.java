/*
 * Follows a caption text edit on the event queue. Unless playback is running and play-after-edit
 * was requested, it pushes the body's captions as mark positions to the preview and refreshes the
 * preview's layout. In the playing case it only hides the tooltip.
 */
package com.lorromex.editor.body;

class CaptionSectionPlayRunner implements Runnable {
   final boolean playAfter;
   final CaptionSectionHandler handler;

   CaptionSectionPlayRunner(CaptionSectionHandler sectionHandler, boolean playAfterEdit) {
      handler = sectionHandler;
      playAfter = playAfterEdit;
   }

   @Override
   public void run() {
      if (!handler.isPlaying() || !playAfter) {
         handler.captionsBody.previewPlay.setCaptions(handler.captionsBody.captions.toMarkPositions());
         handler.captionsBody.previewPlay.onResize();
      } else {
         handler.captionsBody.hideTooltip();
      }
   }
}
