/*
 * Moves the next zoom mark after the current play position so that it begins at that position and
 * keeps its end, then saves the marks and refreshes the playback controls.
 */
package com.lorromex.modify;

import com.lorromex.common.MarkPositions;
import com.lorromex.common.MarkPositions.Mark;

class ClearMarkRunnable implements Runnable {
    final ZoomStartLabelProvider owner;

    ClearMarkRunnable(ZoomStartLabelProvider demoSelectionUpdateListener) {
        owner = demoSelectionUpdateListener;
    }

    public void run() {
        // the found mark is moved to start at the current position
        MarkPositions.Mark prevMark = owner.owner.owner.zoomMarks.findNextMark(owner.owner.owner.playPositionMS);
        // Keeps the end fixed: a mark starting at 5000 with 2000 ms, at play position 4000,
        // becomes 3000 ms long.
        prevMark.lenMS += prevMark.startMS - owner.owner.owner.playPositionMS;
        prevMark.startMS = owner.owner.owner.playPositionMS;
        owner.owner.owner.zoomMarks.update();

        owner.owner.owner.playbackFrame.refreshControls();
    }
}
