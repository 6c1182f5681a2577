/*
 * Step listener for a bucket row's scroll animation. Each step moves the viewport to the given x
 * at y 0. On finish it sets the view to the x given at construction and clears the pane's
 * m_scrollTimer.
 */
package com.lorromex.editor.body;

import com.lorromex.common.IntStepListener;

import java.awt.Point;

class ScrollAnimationCallback implements IntStepListener {
   final int initialX;
   final RecordingsBucketScrollPane pane;

   ScrollAnimationCallback(RecordingsBucketScrollPane pane, int initialX) {
      this.pane = pane;
      this.initialX = initialX;
   }

   public void onStep(int x) {
      this.pane.getViewport().setViewPosition(new Point(x, 0));
   }

   public void onDone() {
      this.pane.getViewport().setViewPosition(new Point(this.initialX, 0));
      this.pane.m_scrollTimer = null;
   }
}
