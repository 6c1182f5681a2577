/*
 * Tick handler that turns a dragged item's x position into a seek time and snaps it in a fixed
 * order: snap point, then mark starts and ends, then the media end, else sampleSnap. It also
 * updates the timeline's selection and, while a selected mark is dragged, that mark's edge. State
 * lives on the timeline: a lastDragMS of -1 marks the first tick of a drag, and each tick stores
 * its final time there and seeks to it.
 */
package com.lorromex.display;

import com.lorromex.common.MarkPositions.Mark;

import java.util.Iterator;

class SeekSnapListener implements TickHandler
    {
    final MediaItem item;
    final PlaybackTimeline owner;
    final int marginLeft;
    final int marginRight;

    SeekSnapListener(PlaybackTimeline playbackTimeline, MediaItem mediaItem, int left, int right)
        {
        owner = playbackTimeline;
        item = mediaItem;
        marginLeft = left;
        marginRight = right;
        }

    public void onTick(MediaItem mediaItem)
        {
        boolean foundSnap = false;
        Mark nearestMark = null;
        // Must be positive, since a zero span makes the long division below throw
        // ArithmeticException.
        int travelWidth = item.getDimensions().width - marginLeft - marginRight;
        // About two pixels' worth of time, e.g. 60000 ms over 600 px is 100 ms per pixel, giving
        // 200. Because the division is integer, showing fewer ms than pixels gives 0, and then the
        // snap point and marks never snap.
        long proximity = owner.visibleLengthMS / travelWidth * 2;
        // Maps pixels to time linearly, clamped between visibleStartMS and endMS; with the numbers
        // above, 150 px past the left margin gives visibleStartMS + 15000.
        long proposedMS = Math.max(Math.min(owner.visibleLengthMS * (item.getPosition().x - marginLeft) / travelWidth + owner.visibleStartMS, owner.endMS), owner.visibleStartMS);
        if (Math.abs(proposedMS - owner.snapPointMS) < proximity)
            proposedMS = owner.snapPointMS;
        if (owner.markPositions != null && owner.snappedMark == null)
            {
            for (Iterator iter = owner.markPositions.getMarks().iterator(); iter.hasNext();)
                {
                Mark mark = (Mark) iter.next();
                if (owner.markEditor != null && owner.markEditor.resolve(mark, !owner.snappedToEnd) == null)
                    continue;
                // adjust slightly to snap start and end of marks
                if (Math.abs(proposedMS - mark.startMS) < 3 * proximity)
                    {
                    nearestMark = mark;
                    proposedMS = mark.startMS;
                    foundSnap = true;
                    owner.snappedToEnd = false;
                    }
                // Checked after the start, so a mark shorter than three proximities snaps to its
                // end; a later mark in the list overrides an earlier one.
                if (mark.lenMS > 0 && Math.abs(proposedMS - (mark.startMS + mark.lenMS)) < 3 * proximity)
                    {
                    foundSnap = true;
                    nearestMark = mark;
                    proposedMS = mark.startMS + mark.lenMS;
                    owner.snappedToEnd = true;
                    }
                }
            }
        if (owner.lastDragMS == -1)
            owner.snappedMark = nearestMark;
        else
            owner.snappedMark = null;

        // snap to the end when close to it
        if (!foundSnap && owner.endMS - proposedMS < PlaybackTimeline.END_SNAP_THRESHOLD)
            proposedMS = owner.endMS;

        // compute sample snapping
        if (!foundSnap)
            proposedMS = owner.sampleSnap(proposedMS, item.getPosition().x);

        // remember whether the selected mark was snapped to
        if (owner.lastDragMS == -1 && owner.selectedMark != null)
            {
            if (nearestMark == owner.selectedMark)
                owner.draggingSelectedMark = true;
            else
                owner.draggingSelectedMark = false;
            }

        // stay at the current position while the pointer is within its bounds
        if (owner.lastDragMS == -1 && owner.positionBounds != null)
            {
            if (owner.positionBounds.contains(mediaItem.getPosition()))
                proposedMS = owner.positionMS;
            }

        // Until selecting begins, the selection start follows the proposed time, so a selection is
        // anchored at its first tick's time.
        if (!owner.selecting && owner.selectionEnabled)
            owner.selectionStartMS = proposedMS;
        if (owner.lastDragMS == -1)
            owner.selecting = owner.selectionEnabled;
        if (owner.selecting)
            {
            owner.selectionLengthMS = proposedMS - owner.selectionStartMS;
            owner.timelineListener.selectionChanged(owner.selectionLengthMS < 0 ? owner.selectionStartMS + owner.selectionLengthMS : owner.selectionStartMS, Math.abs(owner.selectionLengthMS));
            }
        else
            {
            owner.selectionStartMS = -1;
            owner.selectionLengthMS = 0;
            owner.timelineListener.selectionChanged(-1L, 0L);
            }
        // move the selected mark's start or end while it is being dragged
        if (owner.draggingSelectedMark && owner.markEditingEnabled)
            {
            if (owner.selectedMark != null)
                {
                owner.snappedMark = owner.selectedMark;
                // When snapped to the end only the length changes; otherwise the start moves to
                // the proposed time and keeps its length, so the whole mark shifts.
                if (owner.snappedToEnd)
                    owner.timelineListener.markChanged(owner.selectedMark, owner.selectedMark.startMS, proposedMS - owner.selectedMark.startMS);
                else
                    owner.timelineListener.markChanged(owner.selectedMark, proposedMS, owner.selectedMark.lenMS);
                }
            }
        owner.lastDragMS = proposedMS;
        owner.timelineListener.seek(proposedMS, true);
        }
    }
