/*
 * Listens for rollover changes on a track's edit button and, while that edit button is rolled
 * over, makes its pair the builder's selected pair.
 */
package com.lorromex.captions;

import com.lorromex.display.EditButton;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class TrackButtonSelectionListener implements PropertyChangeListener {
	final EditButton editButton;
	final EditButton button;
	final CaptionTrackListBuilder owner;
	
	TrackButtonSelectionListener(CaptionTrackListBuilder owner, EditButton editButton, EditButton button) {
		this.owner = owner;
		this.editButton = editButton;
		this.button = button;
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if (editButton.isRollover()) {
			owner.selectTrack(button, editButton);
		}
	}
}
