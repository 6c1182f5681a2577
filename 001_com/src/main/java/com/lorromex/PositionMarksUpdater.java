package com.lorromex;

import com.lorromex.common.MarkPositions;

/** Hands the captions to the container again once it has been laid out. */
class PositionMarksUpdater implements Runnable {
	final PreviewPlayImageContainer owner;
	final MarkPositions captions;

	PositionMarksUpdater(PreviewPlayImageContainer owner, MarkPositions captions) {
		this.owner = owner;
		this.captions = captions;
	}

	public void run() {
		owner.setCaptions(captions);
	}
}
