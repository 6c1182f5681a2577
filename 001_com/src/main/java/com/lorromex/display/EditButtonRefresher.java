/*
 * Responds to any property change by calling refreshState(true) on its edit button, without
 * checking which property changed.
 */
package com.lorromex.display;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class EditButtonRefresher implements PropertyChangeListener {
	final EditButton editButton;
	EditButtonRefresher(EditButton editButton) {
		this.editButton = editButton;
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		editButton.refreshState(true);
	}
}
