/*
 * On each long value, refreshes the PositionTime item from owner state, ignoring the passed value;
 * boolean values do nothing.
 */
package com.lorromex.edit;

import com.lorromex.common.ValueSink;
import com.lorromex.display.ToolItem;

class PositionTimeUpdater implements ValueSink {

  final EditControls owner;

  PositionTimeUpdater(EditControls ec) {
    owner = ec;
  }

  @Override
  public void onBooleanValue(boolean value) {
  }

  @Override
  public void onLongValue(long value) {
    ToolItem item = owner.itemManager.findItem("PositionTime");
    if (item != null) {
      // Toggled while a selection is active and the next span does not end at the duration; the
      // third text falls back to 0 without a next span.
      item.setToggled(owner.selectionActive && owner.nextSpan.getEnd() != owner.duration);
      item.setText(owner.formatCurrentTime(owner.currentTime, item), owner.formatTotalTime(owner.duration, item), owner.formatTotalTime(owner.nextSpan != null ? owner.nextSpan.getEnd() : 0, item));
    }
  }
}
