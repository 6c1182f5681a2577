/*
 * Receives seek positions in milliseconds and, once playback is loaded, passes them to the
 * position tracker clamped to the session duration; boolean values are ignored.
 */
package com.lorromex.editor.body;

import com.lorromex.common.ValueSink;

class PreviewSeekListener implements ValueSink {
   final Edit2PreviewBody previewBody;

   PreviewSeekListener(Edit2PreviewBody edit2PreviewBody) {
      previewBody = edit2PreviewBody;
   }

   @Override
   public void onLongValue(long ms) {
      if (previewBody.playback.isLoaded()) {
         // Example: duration 60000 and ms 65000 give 60000.
         ms = Math.min(ms, previewBody.editSession.getDuration());
         previewBody.positionTracker.setPosition(ms);
      }
   }

   @Override
   public void onBooleanValue(boolean value) {
   }
}
