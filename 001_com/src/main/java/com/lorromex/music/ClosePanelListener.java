/*
 * Stops the shared music preview player on every call, whatever the hidden flag says.
 */
package com.lorromex.music;

import com.lorromex.editor.BooleanCallback;

class ClosePanelListener implements BooleanCallback {
	final MusicMenu owner;

	ClosePanelListener(MusicMenu owner) {
		this.owner = owner;
	}

	@Override
	public void accept(boolean hidden) {
		MusicMenuBody.stopPlayer();
	}
}
