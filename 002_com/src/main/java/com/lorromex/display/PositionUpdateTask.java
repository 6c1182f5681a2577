/*
 * Pushes a playback position into the player controls. It stores the position and the time
 * remaining (total less offset), each floored at zero, then refreshes labels and timeline.
 */
package com.lorromex.display;

class PositionUpdateTask implements Runnable {
	
	final long position;
	
	final long offset;
	
	final PlayerControls owner;
	
	PositionUpdateTask(PlayerControls owner, long position, long offset) {
		this.owner = owner;
		this.position = position;
		this.offset = offset;
	}

	public void run() {
		owner.positionMs = Math.max(0, (int)position);
		owner.remainingMs = Math.max(0, (int)(owner.totalMs-offset));
		owner.updateTimeLabels(owner.positionMs);
		owner.updateRemainingLabel(owner.remainingMs);
		owner.updateTimeline(owner.positionMs, false);
	}
}
