/*
 * Property change listener that reruns setupControls on the web cam options UI for every change
 * event, whatever property changed.
 */
package com.lorromex.display;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class WebCamOptionsListener implements PropertyChangeListener {

	final AbstractWebCamOptionsUI ui;

	WebCamOptionsListener(AbstractWebCamOptionsUI ui1) {
		this.ui = ui1;
	}

	@Override
	public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
		ui.setupControls();
	}
}
