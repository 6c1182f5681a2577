package com.lorromex.display;

import com.lorromex.common.MarkPositions;

/**
 * What the player controls show for the marks of a recording: whether a mark can be removed,
 * its label, its marker type, and the extra action offered on hover. The flag tells whether the
 * mark is seen with its audio (not muted).
 */
public interface MarkHandler {
    boolean applyMark(MarkPositions.Mark mark, boolean withAudio);

    String describeMark(MarkPositions.Mark mark, boolean withAudio);

    String formatMark(MarkPositions.Mark mark, boolean withAudio);

    NamedAction getMarkModel();

    // The mark's style names its marker ("" the plain one, null none), under the names the
    // position bar uses.

    default String getStyleName(MarkPositions.Mark mark, boolean withAudio) { return describeMark(mark, withAudio); }

    default String lookup(MarkPositions.Mark mark, boolean withAudio) { return describeMark(mark, withAudio); }
}
