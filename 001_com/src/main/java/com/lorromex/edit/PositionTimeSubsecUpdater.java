/*
 * On each long value, sets the PositionTimeSubsec item's text to the owner's current time and
 * duration in tenths; the passed value and booleans are ignored.
 */
package com.lorromex.edit;

import com.lorromex.common.ValueSink;
import com.lorromex.display.ToolItem;

class PositionTimeSubsecUpdater implements ValueSink {

  final EditControls owner;

  PositionTimeSubsecUpdater(EditControls ec) {
    owner = ec;
  }

  @Override
  public void onBooleanValue(boolean value) {
  }

  @Override
  public void onLongValue(long value) {
    ToolItem item = owner.itemManager.findItem("PositionTimeSubsec");
    if (item != null) {
      item.setText(owner.formatTenths(owner.currentTime), owner.formatTenths(owner.duration));
    }
  }
}
