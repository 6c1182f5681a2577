/*
 * Moves the animated scroll panel's viewport to each intermediate offset of a scroll animation.
 * When the animation finishes, it sets the viewport to the target and clears the owner's
 * scrollTimer.
 */
package com.lorromex.editor.gui;

import com.lorromex.common.IntStepListener;

import java.awt.Point;

class ScrollAnimationCallback implements IntStepListener {
  final int target;
  final AnimatedScrollPanel owner;

  ScrollAnimationCallback(AnimatedScrollPanel panel, int yOffset) {
    this.owner = panel;
    this.target = yOffset;
  }

  @Override
  public void onStep(int yOffset) {
    owner.scrollPane.getViewport().setViewPosition(new Point(0, yOffset));
  }

  @Override
  public void onDone() {
    // Setting the target explicitly makes the final position exact whatever the last step's value
    // was, and nulling scrollTimer marks that no animation is running.
    owner.scrollPane.getViewport().setViewPosition(new Point(0, target));
    owner.scrollTimer = null;
  }
}
