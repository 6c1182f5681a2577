/*
 * Runs on the event thread to put the latest transcription percentage into the progress button's
 * PERCENT code, and switches the button to tabbed display if it is not already tabbed.
 */
package com.lorromex.captions;

import com.lorromex.common.FormUtils;

class ProgressUpdater implements Runnable {
	final int progress;
	final SpeechCallback callback;

	ProgressUpdater(SpeechCallback callback, int progress) {
		this.callback = callback;
		this.progress = progress;
	}
	
	public void run() {
		callback.editor.progressButton.setCodes(FormUtils.createMap("PERCENT", progress));
		if (!callback.editor.progressButton.isTabbed())
			callback.editor.progressButton.setTabbed(true);
	}
}
