/*
 * On any property change, clears the edit button's rollover if the button is disabled, then forces
 * a state refresh so its look follows.
 */
package com.lorromex.display;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class EditButtonEnabledRefresher implements PropertyChangeListener {
	final EditButton editButton;
	EditButtonEnabledRefresher(EditButton editButton) {
		this.editButton = editButton;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (!editButton.isEnabled() && editButton.isRollover())
			editButton.setRollover(false);

		editButton.refreshState(true);
	}
}
