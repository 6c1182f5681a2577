/*
 * Frame consumer for the preview body whose accept method discards every timed value it receives.
 */
package com.lorromex.editor.body;

import com.lorromex.FrameConsumer;
import com.lorromex.TimedValue;

class PreviewUpdateIgnorer implements FrameConsumer {
   final Edit2PreviewBody previewBody;

   PreviewUpdateIgnorer(Edit2PreviewBody edit2PreviewBody) {
      previewBody = edit2PreviewBody;
   }

   @Override
   public void accept(TimedValue state) {
   }
}
