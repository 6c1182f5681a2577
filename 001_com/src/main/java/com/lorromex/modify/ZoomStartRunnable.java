/*
 * Turns the next zero-length mark into a zoom range that starts at the play position and ends
 * where the mark was, then saves the marks and refreshes the controls.
 */
package com.lorromex.modify;

import com.lorromex.common.MarkPositions.Mark;

class ZoomStartRunnable implements Runnable {
    final ZoomStartAction owner;
    ZoomStartRunnable(ZoomStartAction owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
        Mark next = owner.owner.zoomEditor.zoomMarks.findNextMark(
                owner.owner.zoomEditor.playPositionMS);
        // With play at 3500 and the mark at 5000, the range gets start 3500 and length 1500; a
        // mark after the play position is required.
        next.lenMS = next.startMS - owner.owner.zoomEditor.playPositionMS;
        next.startMS = owner.owner.zoomEditor.playPositionMS;
        owner.owner.zoomEditor.zoomMarks.save();
        owner.owner.zoomEditor.playbackFrame.refreshControls();
    }
}
