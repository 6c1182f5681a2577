/*
 * Enables or disables a tool button depending on whether a mark exists at the player's current
 * start time. The check is repeated on every long value received, and boolean values are ignored.
 */
package com.lorromex.display;

import com.lorromex.display.ValueListener;

class MarkStateListener implements com.lorromex.common.ValueSink {
    final ScreencastPlayer owner;
    final ToolItem button;

    MarkStateListener(ScreencastPlayer player, ToolItem item) {
        this.owner = player;
        button = item;
    }

    @Override
	public void onBooleanValue(@SuppressWarnings("unused") boolean value) {
        // Ignore

    }

    @Override
	public void onLongValue(@SuppressWarnings("unused") long l) {
        button
            .setDisabled(this.owner.markPositions
                .findMark(this.owner.startTime) == null);
    }
}
