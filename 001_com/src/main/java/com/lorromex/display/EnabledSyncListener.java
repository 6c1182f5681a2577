/*
 * Ties two EditButtons together. Their rollover states are mirrored, and the first button is
 * enabled only while either of them owns focus or is rolled over. Both focus changes and rollover
 * changes end in EnabledUpdater, which recomputes the first button's enabled state.
 */
package com.lorromex.display;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;

class EnabledSyncListener implements FocusListener, PropertyChangeListener {
	EditButton first;
	EditButton second;
	private Runnable updater;
	final EditButton owner;

	// Mirrors the rollover state between the two buttons and keeps the first one enabled while either is focused or rolled over
	public EnabledSyncListener(EditButton owner, EditButton item1, EditButton item2) {
		this.owner = owner;
		updater = new EnabledUpdater(this);

		this.first = item1;
		this.second = item2;

		second.addFocusListener(this);
		first.addFocusListener(this);

		second.addPropertyChangeListener(EditButton.ROLLOVER_KEY, this);
		first.addPropertyChangeListener(EditButton.ROLLOVER_KEY, this);

		// Runs once at construction, so the first button's enabled state is correct before any
		// event arrives.
		updater.run();
	}

	@Override
	public void focusGained(FocusEvent e) {
		// Deferred to a later event-queue turn, after this focus event has finished dispatching.
		SwingUtilities.invokeLater(updater);
	}

	@Override
	public void focusLost(FocusEvent e) {
		SwingUtilities.invokeLater(updater);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// do not fire events, just reset values directly
		first.removePropertyChangeListener(EditButton.ROLLOVER_KEY, this);
		second.removePropertyChangeListener(EditButton.ROLLOVER_KEY, this);

		first.setRollover((boolean) evt.getNewValue());
		second.setRollover((boolean) evt.getNewValue());

		first.addPropertyChangeListener(EditButton.ROLLOVER_KEY, this);
		second.addPropertyChangeListener(EditButton.ROLLOVER_KEY, this);

		updater.run();
	}
}
