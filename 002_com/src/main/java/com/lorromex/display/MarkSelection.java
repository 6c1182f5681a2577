package com.lorromex.display;

import com.lorromex.common.MarkPositions;

/**
 * The mark selected in the player controls, and whether it is taken with its audio.
 */
public class MarkSelection {
    final MarkPositions.Mark mark;
    final boolean withAudio;

    public MarkSelection(MarkPositions.Mark mark, boolean withAudio) {
        this.mark = mark;
        this.withAudio = withAudio;
    }

    public MarkPositions.Mark getMark() {
        return mark;
    }

    public boolean isWithAudio() {
        return withAudio;
    }
}
