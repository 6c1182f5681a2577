/*
 * Passes each width and height pair to the owner's fpsControl, doing nothing while fpsControl is
 * null.
 */
package com.lorromex.display;

import com.lorromex.IntPairListener;

class SizeChangeListener implements IntPairListener {

	final StartPlaybackListener player;

	SizeChangeListener(StartPlaybackListener playback) {
		player = playback;
	}

	public void accept(int width, int height) {
		if (player.owner.fpsControl != null)
			player.owner.fpsControl.accept(width, height);
	}

}
