/*
 * Ignores every state change; the stored editor reference is never read.
 */
package com.lorromex.modify;

import com.lorromex.display.StateListener;

class NoOpListener implements StateListener {
	final ModSelectedZoomEditor owner;

	NoOpListener(final ModSelectedZoomEditor zoomEditor) {
		owner = zoomEditor;
	}

	public void onStateChanged(final Object state) {
		// noop
	}
}
