/*
 * Handles activation of a track's edit button: it logs the track name and index, then passes that
 * index to the list builder's listener through onDelete.
 */
package com.lorromex.captions;

import com.lorromex.common.Logger3;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class CaptionTrackEditListener implements ActivationListener {
	final String trackName;
	final int trackIndex;
	final CaptionTrackListBuilder owner;
	
	CaptionTrackEditListener(CaptionTrackListBuilder owner, String trackName, int trackIndex) {
		this.owner = owner;
		this.trackName = trackName;
		this.trackIndex = trackIndex;
	}

	@Override
	public void onActivate(EditButton button) {
		Logger3.log((Object) ("Choosing Edit Captions: " + trackName + "(index: " + trackIndex + ")"));
		owner.listener.onDelete(trackIndex);
	}
}
