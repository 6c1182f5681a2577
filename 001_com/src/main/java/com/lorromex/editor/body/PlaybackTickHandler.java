/*
 * Resize listener for the preview body. While no player is present or loaded, it resizes the play
 * container. Unless the frame display is playing, it repaints the form panel.
 */
package com.lorromex.editor.body;

import com.lorromex.ResizeListener;
import com.lorromex.display.ScreencastFrameDisplay;

class PlaybackTickHandler implements ResizeListener {
   final Edit2PreviewBody previewBody;

   PlaybackTickHandler(Edit2PreviewBody edit2PreviewBody) {
      previewBody = edit2PreviewBody;
   }

   @Override
   public void onResize() {
      // The null check comes first, so isLoaded is never called on a missing playback.
      if (previewBody.playback == null || !previewBody.playback.isLoaded()) {
         previewBody.playContainer.onResize();
      }

      if (previewBody.frameDisplay.getState() != ScreencastFrameDisplay.State.play) {
         previewBody.formPanel.repaint();
      }
   }
}
