package com.lorromex.display;

import com.lorromex.common.MarkPositions;

import java.util.Iterator;
import java.util.SortedSet;

/**
 * Converts a dragged item's x position to a time and seeks there. It snaps to the selection end or
 * to mark edges.
 */
class SnapDragAction implements Action {

    final ButtonItem item;

    final int leftPad;

    final int rightPad;

    final PlayerControlsController owner;

    SnapDragAction(PlayerControlsController owner, ButtonItem item, int leftPad, int rightPad) {
        this.owner = owner;
        this.item = item;
        this.leftPad = leftPad;
        this.rightPad = rightPad;
    }

    public void invoke(ButtonItem component) {
        // The item must be wider than leftPad plus rightPad, or the division below throws.
        int pixels = item.getSize().width - leftPad - rightPad;
        // Snap distance is two pixels' worth of time. A 10000 ms range over 500 pixels gives 40
        // ms; mark edges use three times that, 120 ms.
        long boundary = owner.zoomRangeMs / pixels * 2;
        // convert item X to millis
        long desired = Math.max(Math.min(owner.zoomStartMs + owner.zoomRangeMs * (item.getLocation().x - leftPad) / pixels, owner.totalMs), owner.zoomStartMs);
        boolean snapped = false;
        if (Math.abs(desired - owner.selectEndMs) < boundary) {
            desired = owner.selectEndMs;
        }

        // See if item is near start or end of any mark.
        owner.armed = false;
        if (owner.markPositions != null) {
            SortedSet marks = owner.markPositions.getMarks();
            Iterator itr = marks.iterator();
            while (itr.hasNext()) {

                MarkPositions.Mark mark = (MarkPositions.Mark) itr.next();
                // Marks are skipped when the player has no entry for them. The lookup reads
                // audioMuted, which earlier snaps in this loop may have changed.
                if (owner.playerState != null && owner.playerState.lookup(mark, !owner.audioMuted) == null) {
                    continue;
                }
                if (Math.abs(desired - mark.startMS) < boundary * 3) {
                    snapped = true;
                    desired = mark.startMS;
                    owner.armed = mark == owner.hoverMark;
                    owner.audioMuted = false;
                }
                // A mark's end snap is checked after its start, and later marks after earlier
                // ones, so the last match wins. Ending on a mark end sets audioMuted.
                if (mark.lenMS > 0 && Math.abs(desired - (mark.startMS + mark.lenMS)) < boundary * 3) {
                    snapped = true;
                    desired = mark.startMS + mark.lenMS;
                    owner.armed = mark == owner.hoverMark;
                    owner.audioMuted = true;
                }
            }
        }
        owner.hoverMark = null;

        // If too close to end then just jump to end
        if (!snapped && owner.totalMs - desired < PlayerControlsController.minShortSelectionMs) {
            desired = owner.totalMs;
        }

        if (!snapped) {
            desired = owner.getZoomOverride(desired, item.getLocation().x);
        }

        // If there was a pending seek request then clear it
        long previousSeek = owner.seekTargetMs;
        // Any pending seek is cleared even when the position is not moved below.
        owner.seekTargetMs = -1;
        owner.recording = false;

        // if the position has not changed and we are over the position bar then do not move position
        if (previousSeek == owner.positionMs && owner.clipBounds != null && owner.clipBounds.contains(component.getLocation())) {
            return;
        }

        owner.eventSource.seek(desired, false);
    }
}
