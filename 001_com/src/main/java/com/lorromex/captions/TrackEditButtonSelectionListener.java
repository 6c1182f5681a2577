/*
 * Listens for rollover changes on a track button and, while that track button is rolled over,
 * makes it and its edit button the builder's selected pair.
 */
package com.lorromex.captions;

import com.lorromex.display.EditButton;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class TrackEditButtonSelectionListener implements PropertyChangeListener {
	final EditButton button;
	final EditButton editButton;
	final CaptionTrackListBuilder owner;
	
	TrackEditButtonSelectionListener(CaptionTrackListBuilder owner, EditButton button, EditButton editButton) {
		this.owner = owner;
		this.button = button;
		this.editButton = editButton;
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if (button.isRollover()) {
			owner.selectTrack(button, editButton);
		}
	}
}
