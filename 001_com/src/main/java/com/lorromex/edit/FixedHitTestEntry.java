/*
 * A hit-test entry that can be disabled; a disabled one reports time -1, which
 * TimelineMouseHandler treats as no time from that region.
 */
package com.lorromex.edit;

import com.lorromex.common.TimeSpan;

import java.awt.Rectangle;

class FixedHitTestEntry extends HitTestEntry {

  final boolean disabled;
  final TimelinePainter owner;

  FixedHitTestEntry(TimelinePainter tp, Rectangle fixed, TimeSpan span, Boolean playable, boolean disabled) {
    super(fixed, span, playable);
    owner = tp;
    this.disabled = disabled;
  }

  @Override
  public long getTime() {
    // Only valid when enabled.
    return disabled ? -1 : super.getTime();
  }
}
