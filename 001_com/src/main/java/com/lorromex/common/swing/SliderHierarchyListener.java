/*
 * Calls the slider UI's updateAppearance on every hierarchy change of the slider, such as being
 * added to or removed from a container.
 */
package com.lorromex.common.swing;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

class SliderHierarchyListener implements HierarchyListener {
	final CustomSliderUI owner;


	SliderHierarchyListener(CustomSliderUI owner) {
		this.owner = owner;
	}

	public void hierarchyChanged(HierarchyEvent e) {
		owner.updateAppearance();
	}
}
