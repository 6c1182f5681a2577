/*
 * Recomputes the tracker's state on each change of the property it is registered for, which
 * ComponentStateTracker wires to the rollover key.
 */
package com.lorromex.common.swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PropertyStateListener implements PropertyChangeListener {
	final ComponentStateTracker tracker;


	PropertyStateListener(ComponentStateTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) { tracker.updateState(); }
}
