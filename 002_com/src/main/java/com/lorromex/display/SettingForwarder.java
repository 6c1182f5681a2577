/*
 * Passes each property change to the tool's overlay handler, then hides the overlay.
 */
package com.lorromex.display;

class SettingForwarder implements PropertyListener {
	
	final AbstractOverlayTool target;
	
	SettingForwarder(AbstractOverlayTool target) {
		this.target = target;
	}

	public void valueChanged(String propertyName, Object value) {
		target.handleOverlayEvent(target.overlay, propertyName, value);
		target.hideOverlay();
	}
}
