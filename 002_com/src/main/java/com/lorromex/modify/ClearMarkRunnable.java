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
        MarkPositions.Mark prevMark = owner.owner.state.marks.findMark(owner.owner.state.positionMS);
        // lenMS is computed from the old startMS, so it must be set before startMS is moved to the
        // current position.
        prevMark.lenMS = prevMark.startMS - owner.owner.state.positionMS;
        prevMark.startMS = owner.owner.state.positionMS;
        owner.owner.state.marks.update();

        owner.owner.state.display.refresh();
    }
}
