/*
 * Rewrites the item's current and total time labels on each position update. It reads the player's
 * startTime, which PositionListener has already set, instead of the passed value, and it ignores
 * state changes.
 */
package com.lorromex.display;

import com.lorromex.common.ValueSink;

/** Updates the item's position and total time labels on position changes. */
class SeekRefreshCallback implements ValueSink {
    final ToolItem view;
    final ScreencastPlayer owner;

    SeekRefreshCallback(ScreencastPlayer owner, ToolItem view) {
        this.owner=owner;
        this.view=view;
    }
    
    @Override
    public void onLongValue(long position) {
        view.setText(owner.formatCurrentTime(owner.startTime, view), owner.formatTotalTime(owner.totalTime, view));
    }
    
    @Override
    public void onBooleanValue(boolean v) {}
}
