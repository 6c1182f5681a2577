/*
 * Timer callback that clears the shot body's overlay windows while the overlay container is
 * visible, and does nothing during playback.
 */
package com.lorromex.editor.body;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AutoHideTimerListener implements ActionListener {
	final Edit2ShotBody body;

	AutoHideTimerListener(Edit2ShotBody body) {
		this.body = body;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		if (body.isPlaying()) {
			return;
		}
		if (body.overlayContainer.isVisible()) {
			body.showWindowsFor(null, null);
		}
	}
}
