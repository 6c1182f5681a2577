/*
 * Repaints the component that fired the property change; RolloverButtonUI registers it on each
 * button for rollover changes.
 */
package com.lorromex.common.swing;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class RepaintOnChangeListener implements PropertyChangeListener {
	final RolloverButtonUI owner;


	RepaintOnChangeListener(RolloverButtonUI owner) {
		this.owner = owner;
	}

	public void propertyChange(PropertyChangeEvent evt) {
		((Component)evt.getSource()).repaint();
	}
}
