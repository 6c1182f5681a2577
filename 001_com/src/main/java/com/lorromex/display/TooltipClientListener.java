package com.lorromex.display;

import com.lorromex.common.swing.ComponentUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

/**
 * Listener used to create the visibility listener lazily.  Avoids observing
 * visibility properties for every single component that has a tooltip, only
 * observing components that have a non-null tooltip.
 */
class TooltipClientListener implements PropertyChangeListener {
	final JComponent component;
	final ToolTipService owner;
	PropertyChangeListener visibilityListener;

	TooltipClientListener(ToolTipService owner, JComponent component) {
		this.owner = owner;
		this.component = component;
		// One visibility listener per component, subscribed only while the tooltip text is
		// non-null.
		visibilityListener = new TooltipVisibilityListener(this);
	}

	/**
	 * Only null to non-null and back changes the subscription; replacing one text with another
	 * keeps the current listener.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		String oldTooltip = (String)evt.getOldValue();
		String newTooltip = (String)evt.getNewValue();

		// If setting a tooltip for the first time
		if(null == oldTooltip && null != newTooltip) {
			// Listen for visibility changes
			component.addPropertyChangeListener(ComponentUtil.ACTIVE_KEY, visibilityListener);
		// If clearing a tooltip
		} else if(null != oldTooltip && null == newTooltip) {
			// Stop listening for visibility changes
			component.removePropertyChangeListener(ComponentUtil.ACTIVE_KEY, visibilityListener);
		}
	}
}
