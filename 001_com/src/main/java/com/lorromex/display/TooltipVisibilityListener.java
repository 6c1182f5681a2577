package com.lorromex.display;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class TooltipVisibilityListener implements PropertyChangeListener {
	final TooltipClientListener owner;
	DisplayRegistration tooltip;

	TooltipVisibilityListener(TooltipClientListener owner) {
		this.owner = owner;
	}

	public void propertyChange(PropertyChangeEvent evt) {
		Boolean isVisible = (Boolean)evt.getNewValue();
		String tooltipText = (String)this.owner.component.getClientProperty(ToolTipService.TEXT_PROPERTY);
		// The new value must be a non-null Boolean. The registration is kept so that losing
		// visibility hides only this component's tooltip. The component is the tip's position
		// anchor too, so the tip goes when it stops showing (its menu closed under the pointer).
		if (tooltipText != null && isVisible) {
			tooltip = owner.owner.showTooltipWithAnchor(tooltipText, this.owner.component, null, this.owner.component, null);
		}
		else if (!isVisible && tooltip != null) {
			owner.owner.hideIfCurrent(tooltip);
			tooltip = null;
		}
	}
}
