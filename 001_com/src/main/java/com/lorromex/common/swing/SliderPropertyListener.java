/*
 * Calls updateAppearance on any property change; CustomSliderUI registers it for the rollover,
 * pressed, enabled and active properties.
 */
package com.lorromex.common.swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class SliderPropertyListener implements PropertyChangeListener {
	final CustomSliderUI owner;


	SliderPropertyListener(CustomSliderUI owner) {
		this.owner = owner;
	}

	public void propertyChange(PropertyChangeEvent arg0) {
	
		owner.updateAppearance();
	}
}
