/*
 * Offers a start-zoom action when no source frame is animating and the next mark after the play
 * position has zero length; in every other case getTitle returns null.
 */
package com.lorromex.modify;

import com.lorromex.common.MarkPositions.Mark;
import com.lorromex.display.ActionProvider;

class ZoomStartAction implements ActionProvider {
    final ZoomMarkLabels owner;
    ZoomStartAction(ZoomMarkLabels owner) {
        this.owner = owner;
    }

    @Override
    public String getTitle() {
        if (owner.zoomEditor.sourceFrame == null
                || !owner.zoomEditor.sourceFrame.isAnimating()) {
            Mark next = owner.zoomEditor.zoomMarks.findNextMark(
                    owner.zoomEditor.playPositionMS);
            if (next != null && next.lenMS == 0) {
                // A mark at 5000 ms with play at 3500 ms gives "Start zoom (1.5 seconds)".
                float diff = (float)(next.startMS - owner.zoomEditor.playPositionMS) / 1000f;
                return String.format("Start zoom (%.1f seconds)", diff);
            }
        }
        return null;
    }

    @Override
    public Runnable getAction() {
        return new ZoomStartRunnable(this);
    }
}
