/*
 * Runs on the event queue after the play button has highlighted the selected row. It recomputes
 * the selected section from the body. If the selection moved, it puts the caret at the start of
 * the newly selected row, then shows the split text window.
 */
package com.lorromex.editor.body;

import com.lorromex.captions.CaptionEditor;

class CaptionPlayAfterStartRunner implements Runnable {
   final CaptionPlayButtonListener playListener;

   CaptionPlayAfterStartRunner(CaptionPlayButtonListener playButtonListener) {
      playListener = playButtonListener;
   }

   @Override
   public void run() {
      int index = playListener.captionsBody.selectedIndex;
      playListener.captionsBody.updateSelectedSection();
      // Comparing against the saved index means the caret moves only when updateSelectedSection
      // actually changed the selection.
      if (index != playListener.captionsBody.selectedIndex) {
         ((CaptionEditor) playListener.captionsBody.captionRows.get(playListener.captionsBody.selectedIndex)).placeCaretAt(0);
      }
      playListener.captionsBody.showSplitTextWindow();
   }
}
