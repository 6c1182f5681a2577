/*
 * Handles each drag event on the scrub bar. It maps the pointer x to a time and snaps it like the
 * click handler, then seeks with true as the second argument. markedTime is -1 only on the first
 * event after a click resets it, so selectedMark, dragging and paused are latched then. Later
 * events either move the grabbed edge of currentMark or grow a trim selection that is reported
 * through select. Each event ends by storing its time in markedTime, which marks the drag as
 * ongoing.
 */
package com.lorromex.display;

import com.lorromex.common.MarkPositions.Mark;

import java.awt.Point;
import java.awt.event.MouseEvent;

class ScrubDragHandler implements ControlDragListener {
    final ScreencastPlayer model;
    final ToolItem component;
    final int leftInset;
    final int rightInset;

    ScrubDragHandler(ScreencastPlayer player, ToolItem item, int left, int right) {
        this.model = player;
        this.component = item;
        this.leftInset = left;
        this.rightInset = right;
    }

    @Override
    public boolean handleMouse(ToolItem cur, MouseEvent e) {
        int totalWidth = component.getSize3().width - leftInset - rightInset;
        // Two pixels' worth of milliseconds, computed with integer division the same way as in
        // ScrubClickHandler.
        long snapThreshold = model.zoomWindow / totalWidth * 2L;

        Point pos = component.findPointer(true);
        long seekTime = Math.max(
                Math.min(model.zoomWindow * (pos.x - leftInset) / totalWidth + model.zoomStart, model.totalTime),
                model.zoomStart);
        Mark selMark = null;
        boolean snapped = false;

        if (Math.abs(seekTime - model.maxTime) < snapThreshold) {
            seekTime = model.maxTime;
        }

        // Snap to the start or end of a nearby mark unless one is already being dragged
        if ((model.markPositions != null) && (model.selectedMark == null)) {
            for (Mark mark : model.markPositions.getMarks()) {
                // Marks hidden by the control handler are skipped. recording decides which edge's
                // type is queried.
                if ((model.controlHandler != null) && (model.controlHandler.getMarkerType(mark, !model.recording) == null)) {
                    continue;
                }
                if (Math.abs(seekTime - mark.startMS) < (snapThreshold * 3)) {
                    seekTime = mark.startMS;
                    snapped = true;
                    selMark = mark;
                    model.recording = false;
                }
                // The end edge is checked last, so it overrides the start edge. recording records
                // which edge was grabbed.
                if ((mark.lenMS > 0) &&
                        Math.abs(seekTime - (mark.startMS + mark.lenMS)) < (snapThreshold * 3)) {
                    snapped = true;
                    seekTime = (mark.startMS + mark.lenMS);
                    selMark = mark;
                    model.recording = true;
                }
            }
        }

        // The first event records the snapped mark; later events clear it. The mark-move branch
        // below sets it back to currentMark, which keeps snapping off while a mark is being moved.
        if (model.markedTime == -1) {
            model.selectedMark = selMark;
        } else {
            model.selectedMark = null;
        }

        if (!snapped && ((model.totalTime - seekTime) < ScreencastPlayer.minVisibleTime)) {
            seekTime = model.totalTime;
        }

        if (!snapped) {
            seekTime = model.getFrameTime(seekTime, pos.x);
        }

        // Latched on the first event only: the drag moves a mark only when it began on the edge of
        // the mark at the playhead.
        if ((model.markedTime == -1) && (model.currentMark != null)) {
            model.dragging = (selMark == model.currentMark);
        }

        // A drag that starts on the handle keeps the current start time, so grabbing the handle
        // does not make the playhead jump.
        if ((model.markedTime == -1) && (model.timelineBounds != null) && model.timelineBounds.contains(pos)) {
            seekTime = model.startTime;
        }

        // This runs before paused is latched below. The first event over the handle therefore
        // records where the trim selection is anchored.
        if ((!model.paused) && (model.seeking)) {
            model.lastSeekTime = seekTime;
        }

        // paused becomes true only when the drag begins with the pointer over the handle, which
        // the painter reports through seeking.
        if (model.markedTime == -1) {
            model.paused = (model.seeking);
        }

        if (model.paused) {
            // accumulatedTime is signed; select receives the lower end and the length. For
            // example, anchor 10000 and pointer 7000 give -3000, so select(7000, 3000) is called.
            model.accumulatedTime = (seekTime - model.lastSeekTime);
            model.playbackListener.select(model.accumulatedTime < 0 ? model.lastSeekTime + model.accumulatedTime : model.lastSeekTime, Math.abs(model.accumulatedTime));
        } else {
            // Without a handle drag, any trim selection is cleared with select(-1, 0).
            model.lastSeekTime = -1l;
            model.accumulatedTime = 0l;
            model.playbackListener.select(-1l, 0l);
        }

        if (model.dragging && model.playing) {
            if (model.currentMark != null) {
                model.selectedMark = model.currentMark;
                // For the end edge the start is kept and the length becomes seekTime minus start;
                // for example, start 5000 and seek 9000 give 4000. For the start edge the mark
                // moves to seekTime with its length unchanged.
                if (model.recording) {
                    model.playbackListener.moveMark(model.currentMark, model.currentMark.startMS, seekTime - model.currentMark.startMS);
                } else {
                    model.playbackListener.moveMark(model.currentMark, seekTime, model.currentMark.lenMS);
                }
            }
        }

        model.markedTime = seekTime;
        model.playbackListener.seek(seekTime, true);

        return true;
    }
}
