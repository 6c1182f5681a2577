package com.lorromex.edit;

import com.lorromex.common.swing.HitTestShape;
import com.lorromex.display.ScreencastFrameDisplay;

import java.awt.Point;
import java.awt.Shape;

/**
 * Reads the owner's timeline state on each test, so hittability changes without rebuilding the
 * shape.
 */
class PlaybackGuardedShape extends HitTestShape {

  final TimelinePainter owner;

  PlaybackGuardedShape(TimelinePainter tp, Shape shape, int radius) {
    super(shape, radius);
    owner = tp;
  }

  // Not hittable while an item is being edited, while dragging, or during playback.
  @Override
  protected boolean isHit(Point pointer) {
    return super.isHit(pointer) && !owner.timeline.activeIsItem && !owner.timeline.enabled && owner.timeline.frameDisplay.getState() != ScreencastFrameDisplay.State.play;
  }
}
