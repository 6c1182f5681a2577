/*
 * On a menu control event, interrupts any running music request thread, unregisters the editor
 * alert listener and nulls it so it is removed only once, and stops preview playback.
 */
package com.lorromex.music;

import com.lorromex.display.MenuControl;
import com.lorromex.display.MenuControlListener;
import com.lorromex.editor.Alerts;

class MenuCloseHandler implements MenuControlListener {
	final MusicMenu owner;

	MenuCloseHandler(MusicMenu owner) {
		this.owner = owner;
	}

	@Override
	public void onControl(MenuControl sender) {
		if (this.owner.requestThread != null) {
			this.owner.requestThread.interrupt();
		}
		if (this.owner.editorListener != null) {
			Alerts.removeListener(this.owner.editorListener);
			this.owner.editorListener = null;
		}
		MusicMenuBody.stopPlayer();
	}
}
