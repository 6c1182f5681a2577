/*
 * Handles a click on the scrub bar. It maps the pointer x to a time inside the zoom window, then
 * snaps that time to maxTime, to the edges of visible marks, to the total time or to a frame time.
 * It ends any drag by resetting markedTime and dragging, and finally seeks with false as the
 * second argument. Hitting a mark edge sets recording, true for the end edge, and keeps playing on
 * only for the selected mark. Non-mouse events and a missing pointer return false before any state
 * changes; every other path returns true.
 */
package com.lorromex.display;

import com.lorromex.common.MarkPositions.Mark;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

class ScrubClickHandler implements ControlListener {
    final ScreencastPlayer model;
    final ToolItem component;
    final int leftInset;
    final int rightInset;

    ScrubClickHandler(ScreencastPlayer player, ToolItem item, int left, int right) {
        this.model = player;
        this.component = item;
        this.leftInset = left;
        this.rightInset = right;
    }

    @Override
    public boolean performAction(ToolItem cur, InputEvent e) {
        if (!(e instanceof MouseEvent)) {
            return false;
        }

        int totalWidth = component.getSize3().width - leftInset - rightInset;
        // Milliseconds covered by two pixels; the division is integer and comes first. For
        // example, zoomWindow 60000 over 600 px gives 100 ms per pixel and a threshold of 200. The
        // insets must leave a positive width, or the division throws.
        long snapThreshold = model.zoomWindow / totalWidth * 2L;

        Point pos = component.getPointerPosition();
        if (pos == null) {
            return false;
        }

        // The time is clamped to zoomStart..totalTime. For example, pos.x 310, leftInset 10, width
        // 600, zoomWindow 60000 and zoomStart 0 give 30000.
        long seekTime = Math.max(
                Math.min(model.zoomWindow * (pos.x - leftInset) / totalWidth + model.zoomStart, model.totalTime),
                model.zoomStart);
        boolean snapped = false;

        if (Math.abs(seekTime - model.maxTime) < snapThreshold) {
            seekTime = model.maxTime;
        }

        // Snap to the start or end of a nearby mark
        model.playing = false;
        if (model.markPositions != null) {
            for (Mark mark : model.markPositions.getMarks()) {
                // Marks for which the control handler returns no type are not drawn, so they are
                // not snap targets either.
                if ((model.controlHandler != null) && (model.controlHandler.getMarkerType(mark, !model.recording) == null)) {
                    continue;
                }

                if (Math.abs(seekTime - mark.startMS) < (snapThreshold * 3)) {
                    snapped = true;
                    seekTime = mark.startMS;
                    model.playing = (mark == model.selectedMark);
                    model.recording = false;
                }

                // The end edge is tested after the start edge, so it wins when both are close.
                // recording is then true, which tells later code that the end edge is current.
                if ((mark.lenMS > 0) && Math.abs(seekTime - (mark.startMS + mark.lenMS)) < (snapThreshold * 3)) {
                    snapped = true;
                    seekTime = (mark.startMS + mark.lenMS);
                    model.playing = (mark == model.selectedMark);
                    model.recording = true;
                }
            }
        }

        // Any mark selected by an earlier drag is consumed by this click.
        model.selectedMark = null;

        // Unsnapped times closer to the end than minVisibleTime go straight to totalTime.
        if (!snapped && ((model.totalTime - seekTime) < ScreencastPlayer.minVisibleTime)) {
            seekTime = model.totalTime;
        }

        if (!snapped) {
            // The pointer position is read again here for the frame lookup.
            seekTime = model.getFrameTime(seekTime, component.getPointerPosition().x);
        }

        // markedTime holds the last drag position, or -1 when no drag is in progress. The old
        // value is kept for the handle test below.
        long oldSeekTime = model.markedTime;
        model.markedTime = -1l;
        model.dragging = false;

        // A click on the handle that did not move the playhead leaves the position alone
        if ((oldSeekTime == model.startTime) && (model.timelineBounds != null) && model.timelineBounds.contains(pos)) {
            return true;
        }

        model.playbackListener.seek(seekTime, false);

        return true;
    }
}
