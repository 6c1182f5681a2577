/*
 * A hit-test entry that can be disabled; when disabled its time is -1, which TimelineMouseHandler
 * handles as no time from that region.
 */
package com.lorromex.edit;

import com.lorromex.common.TimeSpan;

import java.awt.Rectangle;

class LockedHitTestEntry extends HitTestEntry {

  final boolean disabled;
  final TimelinePainter owner;

  LockedHitTestEntry(TimelinePainter tp, Rectangle locked, TimeSpan span, Boolean playable, boolean disabled) {
    super(locked, span, playable);
    owner = tp;
    this.disabled = disabled;
  }

  @Override
  public long getTime() {
    // Only valid when enabled.
    return disabled ? -1 : super.getTime();
  }
}
