package com.lorromex.editor.body;

import com.lorromex.common.IntStepListener;

import java.awt.Point;

class CaptionsScrollAnimationListener implements IntStepListener {
   final int scrollPosition;
   final Edit2CaptionsBody captionsBody;

   CaptionsScrollAnimationListener(Edit2CaptionsBody edit2CaptionsBody, int scrollPosition) {
      captionsBody = edit2CaptionsBody;
      this.scrollPosition = scrollPosition;
   }

   /**
    * Each step scrolls the viewport to the given y.
    */
   @Override
   public void onStep(int value) {
      captionsBody.sectionScrollPane.getViewport()
            .setViewPosition(new Point(0, value));
   }

   /**
    * Done snaps to the stored target, so the final position is exactly scrollPosition whatever the
    * steps were.
    */
   @Override
   public void onDone() {
      captionsBody.sectionScrollPane.getViewport()
            .setViewPosition(new Point(0, scrollPosition));
   }
}
