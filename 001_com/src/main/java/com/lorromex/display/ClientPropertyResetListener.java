package com.lorromex.display;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Any property change clears the EditButtonUI.attributesKey client property. The source must be an
 * EditButton.
 */
class ClientPropertyResetListener implements PropertyChangeListener {

	final EditButtonUI ui;
	
	ClientPropertyResetListener(EditButtonUI ui)
	{
		this.ui = ui;
	}

	///Clear the attributes client property on a property change
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		((EditButton)evt.getSource()).putClientProperty(EditButtonUI.attributesKey, null);
	}
}
