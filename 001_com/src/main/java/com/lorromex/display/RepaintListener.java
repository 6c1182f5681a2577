/*
 * Repaints whichever component fired the event, for any property. The event source must be a
 * Component, or the cast throws.
 */
package com.lorromex.display;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class RepaintListener implements PropertyChangeListener {

	final EditButtonUI ui;
	
	RepaintListener(EditButtonUI ui)
	{
		this.ui = ui;
	}

	///Repaint on any property change
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		((Component)evt.getSource()).repaint();	
	}
}
