/*
 * Runs a deferred selectTrack for a track button and its edit button; addTrack queues it for the
 * track that matches the starting index.
 */
package com.lorromex.captions;

import com.lorromex.display.EditButton;

class TrackSelectionApplyTask implements Runnable {
	final EditButton button;
	final EditButton editButton;
	final CaptionTrackListBuilder owner;
	
	TrackSelectionApplyTask(CaptionTrackListBuilder owner, EditButton button, EditButton editButton) {
		this.owner = owner;
		this.button = button;
		this.editButton = editButton;
	}

	@Override
	public void run() {
		owner.selectTrack(button, editButton);
	}
}
