/*
 * Hides the applet body, clears the dialog host, and then runs the optional follow-up action.
 */
package com.lorromex.editor;

import com.lorromex.editor.body.AppletBody;

class CleanupRunnable implements Runnable {

	final Runnable onDone;
	
	CleanupRunnable(Runnable onDone) {
		this.onDone = onDone;
	}

	public void run() {
		AppletBody.setAppletVisible(false);
		DialogHost.host.clear();
		
		if (onDone != null) {
			onDone.run();
		}
	}
}
