/*
 * Rewrites the tool item's text as two formatted times, a start and the total, read from the
 * shared ScreencastPlayer whenever a long or boolean value arrives.
 */
package com.lorromex.display;

import com.lorromex.common.ValueSink;

class ItemTimeTextListener implements ValueSink {
    final ScreencastPlayer model;
    final ToolItem component;
    final boolean showMillis;

    ItemTimeTextListener(ScreencastPlayer player, ToolItem item, boolean showMillis) {
        this.model = player;
        this.component = item;
        this.showMillis = showMillis;
    }

    @Override
    public void onLongValue(long value) {
        // A selectionStart of -1 means no selection; otherwise the earlier of the two times is
        // shown. For example, startTime 5000 and selectionStart 3000 display 3000.
        long startTime = (model.selectionStart != -1) ? Math.min(model.startTime, model.selectionStart) : model.startTime;
        component.setText(model.formatTime(startTime, showMillis),
                model.formatTime(model.totalTime, showMillis));
    }

    @Override
    public void onBooleanValue(boolean value) {
        // Unless the player paused for capture, the start jumps to the total time before
        // redrawing. The flag is cleared either way, so it covers only one notification.
        if (!model.pausedForCapture) {
            model.startTime = model.totalTime;
            component.setText(model.formatTime(model.startTime, showMillis),
                    model.formatTime(model.totalTime, showMillis));
        }
        model.pausedForCapture = false;
    }
}
