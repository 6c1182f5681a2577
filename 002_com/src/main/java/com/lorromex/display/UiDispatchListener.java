package com.lorromex.display;

import java.awt.EventQueue;

import com.lorromex.common.TimelineProgressListener;

/**
 * Keeps a ShowPosition item's times up to date. In playback they run to the furthest point
 * recorded, otherwise to the total; neither passes the total.
 */
class UiDispatchListener implements TimelineProgressListener {
    final ScreencastDisplay owner;
    final boolean usePlaybackPosition;
    final ButtonItem button;

    UiDispatchListener(ScreencastDisplay owner, boolean usePlaybackPosition, ButtonItem button) {
        this.owner = owner;
        this.usePlaybackPosition = usePlaybackPosition;
        this.button = button;
    }

    public void onProgress(long position) {
        EventQueue.invokeLater(() -> {
            long total = Math.min(usePlaybackPosition ? owner.maxPositionMillis : owner.totalMillis, owner.totalMillis);
            long shown = Math.min(owner.positionMillis, total);
            // Within 200 ms of the end of playback the end is shown.
            if (usePlaybackPosition && owner.maxPositionMillis - owner.positionMillis < 200) {
                shown = owner.maxPositionMillis;
            }
            button.layoutText(owner.formatTime(shown, usePlaybackPosition), owner.formatTime(total, usePlaybackPosition));
            owner.renderImage();
            owner.window.repaint2();
        });
    }

    public void onDone(boolean playing) {
    }
}
