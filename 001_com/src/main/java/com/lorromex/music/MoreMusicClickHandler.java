/*
 * On activation, opens the editor's purchase flow for the "more-music" feature; the owner is not
 * consulted.
 */
package com.lorromex.music;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.editor.Editor;

class MoreMusicClickHandler implements ActivationListener {
	final MusicMenu owner;

	MoreMusicClickHandler(MusicMenu owner) {
		this.owner = owner;
	}

	@Override
	public void onActivate(EditButton sender) {
		Editor.openPurchaseFeature("more-music");
	}
}
