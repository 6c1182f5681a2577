/*
 * Toggles caption selection when a track button is activated and keeps the builder's
 * selectedTrackButton in step.
 */
package com.lorromex.captions;

import com.lorromex.common.Logger3;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class CaptionTrackSelectListener implements ActivationListener {
	final String trackName;
	final int trackIndex;
	final CaptionTrackListBuilder owner;
	
	CaptionTrackSelectListener(CaptionTrackListBuilder owner, String trackName, int trackIndex) {
		this.owner = owner;
		this.trackName = trackName;
		this.trackIndex = trackIndex;
	}

	@Override
	public void onActivate(EditButton button) {
		// Activating the track that is already selected clears the choice and reports -1; any
		// other track is reported by its index, after the previous button is unmarked.
		if (owner.selectedTrackButton == button) {
			Logger3.log((Object) "Choosing NO Captions.");
			owner.listener.onSelect(-1);
			button.withSelected(false);
			owner.selectedTrackButton = null;
		}
		else {
			Logger3.log((Object) ("Choosing Captions: " + trackName + "(index: " + trackIndex + ")"));
			owner.listener.onSelect(trackIndex);
			if (owner.selectedTrackButton != null) {
				owner.selectedTrackButton.withSelected(false);
			}
			button.withSelected(true);
			owner.selectedTrackButton = button;
		}
	}
}
