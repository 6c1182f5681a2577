package com.lorromex.editor.body;

import java.awt.EventQueue;

import com.lorromex.common.ValueSink;
import com.lorromex.display.ScreencastFrameDisplay;

class PreviewPositionListener implements ValueSink {
   final Edit2PreviewBody previewBody;

   PreviewPositionListener(Edit2PreviewBody edit2PreviewBody) {
      previewBody = edit2PreviewBody;
   }

   @Override
   public void onLongValue(long ms) {
      // Clamps to the session duration, so a 12,000 ms report on a 10,000 ms session shows 10,000.
      previewBody.position = Math.min(ms, previewBody.editSession.getDuration());
      previewBody.playContainer.setRealTimePosition(previewBody.position);
   }

   @Override
   public void onBooleanValue(boolean playing) {
      // Ignored while closing. The player reports true when its playback reached the end: a Play
      // then stops there, as the preview's Stop does.
      if (!previewBody.closing) {
         previewBody.positionTracker.setPlaying(playing);
         if (!playing) {
            previewBody.startPlayback();
         } else if (previewBody.frameDisplay.getState() == ScreencastFrameDisplay.State.play) {
            EventQueue.invokeLater(previewBody::hideTooltip);
         }
      }
   }
}
