package com.lorromex.display;

import java.awt.Graphics;

/**
 * Fills a ShowPosition item's track up to the position, one column of the fill image per pixel.
 * During capture the track stands for the total; in playback (withPlay) for what was recorded.
 */
class PositionFillPainter implements ItemPainter {
    final ScreencastDisplay owner;
    final boolean withPlay;
    final int width;
    final NinePatchBorder filler;
    final int offset;

    PositionFillPainter(ScreencastDisplay owner, boolean withPlay, int width, NinePatchBorder filler, int offset) {
        this.owner = owner;
        this.withPlay = withPlay;
        this.width = width;
        this.filler = filler;
        this.offset = offset;
    }

    public void paint(ButtonItem item, Graphics g) {
        long position = owner.positionMillis;
        long max = owner.totalMillis;
        if (withPlay && owner.settings.getState() != ScreencastFrameDisplay.State.capture) {
            max = owner.maxPositionMillis;
            // Within 200 ms of the end the track is drawn full.
            if (max - position < 200) {
                position = max;
            }
        }
        if (max <= 0) {
            return;
        }
        // Position 30000 of 60000 on a 100 px track fills 50 columns.
        int columns = (int) Math.min(width, position * width / max);
        for (int i = 0; i < columns; i++) {
            g.drawImage(filler.getCenterFill(), offset + i, 0, null);
        }
    }
}
