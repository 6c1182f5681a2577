/*
 * Converts the pointer's x over the seek bar into a timeline position on each click or drag event.
 * The x is mapped into the zoomed range, snapped to the selection end, to nearby mark starts or
 * ends, or to the recording end, and may be replaced by the zoom override or by the current
 * position inside clipBounds. Drag state is latched when seekTargetMs is -1; while seeking, the
 * span from lastMarkedMs to the new position becomes the selection. The result is stored in
 * seekTargetMs and sent to the event source.
 */
package com.lorromex.display;

import com.lorromex.common.MarkPositions.Mark;

import java.util.Iterator;
import java.util.SortedSet;

class SeekDragHandler implements ItemClickHandler {

	final PlayerControlsController player;
	final int leftInset;
	final int rightInset;
	final ButtonItem context;

	SeekDragHandler(PlayerControlsController player, ButtonItem context, int leftInset, int rightInset) {
		this.player = player;
		this.context = context;
		this.leftInset = leftInset;
		this.rightInset = rightInset;
	}

	public void onItemClicked(ButtonItem item) {

		int total = context.getSize().width;
		total -= leftInset;
		total -= rightInset;
		if (total <= 0)
			return;

		// The snap distance is two pixels' worth of time, rounded up. A 60000 ms range over 600 px
		// gives 200 ms, and marks snap within three times that, 600 ms.
		long pixelThreshold = (long) Math.ceil(player.zoomRangeMs * 2.0 / total);

		int x = context.getLocation().x;
		x -= leftInset;

		// With leftInset 0 on that bar, x 150 and zoomStartMs 10000 give 15000 + 10000 = 25000.
		long newLocation = player.zoomRangeMs * x / total;
		newLocation += player.zoomStartMs;

		newLocation = Math.min(newLocation, player.totalMs);
		// Clamping to zoomStartMs last means it wins if it exceeds totalMs.
		newLocation = Math.max(newLocation, player.zoomStartMs);

		boolean matchesMark = false;
		Mark mark = null;

		if (Math.abs(newLocation - player.selectEndMs) < pixelThreshold) {
			newLocation = player.selectEndMs;
		}

		// Marks are ignored while a hover mark is set, and a later mark in the sorted set
		// overrides an earlier one. Snapping to a start clears audioMuted and snapping to an end
		// sets it, which later decides whether selectedMark's start or its length is edited.
		if (player.markPositions != null && player.hoverMark == null) {
			SortedSet marks = player.markPositions.getMarks();
			Iterator it = marks.iterator();
			while (it.hasNext()) {
				Mark nextMark = (Mark) it.next();
				if (player.playerState == null || player.playerState.formatMark(nextMark, !player.audioMuted) != null) {
					if (Math.abs(newLocation - nextMark.startMS) < pixelThreshold * 3) {
						newLocation = nextMark.startMS;
						matchesMark = true;
						mark = nextMark;
						player.audioMuted = false;
					}

					if (nextMark.lenMS > 0) {
						if (Math.abs(newLocation - (nextMark.startMS + nextMark.lenMS)) < pixelThreshold * 3) {
							matchesMark = true;
							newLocation = nextMark.startMS + nextMark.lenMS;
							mark = nextMark;
							player.audioMuted = true;
						}
					}
				}
			}
		}

		if (player.seekTargetMs == -1)
			player.hoverMark = mark;
		else
			player.hoverMark = null;

		// Unless snapped to a mark, a position within minShortSelectionMs of the end jumps to the
		// end.
		if (!matchesMark && player.totalMs - newLocation < PlayerControlsController.minShortSelectionMs) {
			newLocation = player.totalMs;
		}

		if (!matchesMark)
			newLocation = player.getZoomOverride(newLocation, context.getLocation().x);

		if (player.seekTargetMs == -1)
			if (player.selectedMark != null)
				player.recording = (mark == player.selectedMark);

		if (player.seekTargetMs == -1)
			if (player.clipBounds != null)
				if (player.clipBounds.contains(item.getLocation())) {
					newLocation = player.positionMs;
				}

		// On the first event of a drag, the anchor is set here, before the latch below turns
		// isSeeking on.
		if (!player.isSeeking && player.isDragging)
			player.lastMarkedMs = newLocation;

		//Latch the drag state at the start of a gesture
		if (player.seekTargetMs == -1)
			player.isSeeking = player.isDragging;

		if (player.isSeeking) {
			player.holdStartMs = newLocation - player.lastMarkedMs;
			// holdStartMs is signed, so dragging left of the anchor starts the selection at the
			// new position: anchor 5000 and new 3000 give start 3000, length 2000.
			player.eventSource.setSelection(player.holdStartMs < 0 ? player.lastMarkedMs + player.holdStartMs: player.lastMarkedMs, Math.abs(player.holdStartMs));
		}
		else {
			player.lastMarkedMs = -1;
			player.holdStartMs = 0;
			player.eventSource.setSelection(-1,0);
		}

		if (player.recording && player.armed && player.selectedMark != null) {
			player.hoverMark = player.selectedMark;
			if (player.audioMuted)
				player.eventSource.setMarkSelection(player.selectedMark,player.selectedMark.startMS,newLocation - player.selectedMark.startMS);
			else
				player.eventSource.setMarkSelection(player.selectedMark,newLocation,player.selectedMark.lenMS);
		}

		player.seekTargetMs = newLocation;

		player.eventSource.setPosition(newLocation,true);
	}
}
