/*
 * Tears down a display's audio when its close action runs: it stops listening for settings
 * changes, stops and clears both level monitors, resets the event handler, then releases the mic
 * line through its mixer and closes the internal audio line.
 */
package com.lorromex.display;

import com.lorromex.common.Log;

class CloseHandler implements Action {
	
	final ScreencastDisplay window;

	CloseHandler(ScreencastDisplay display) {
		window = display;
	}

	public void invoke(ButtonItem i) {
		window.settings.removeListener(window.resizeHandler);
		
		if (window.micMonitor != null) {
			window.micMonitor.stop();
			window.micMonitor = null;
		}
		if (window.audioMonitor != null) {
			window.audioMonitor.stop();
			window.audioMonitor = null;
		}
		window.eventHandler.reset();
		
		Log.info("Checking if target line should be closed.");
		if (window.micLine != null) {
			window.micMixer.releaseLine(window.micLine);
			window.micLine = null;
		}
		if (window.internalAudioLine != null) {
			window.internalAudioLine.close();
			window.internalAudioLine = null;
		}
	}

}
