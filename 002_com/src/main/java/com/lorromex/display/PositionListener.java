/*
 * Relays playback progress to the owner. Each progress tick stores the time in both counter and
 * zoomDirty, then passes it to every listener in zoomButton. Completion passes only the playing
 * flag on to them.
 */
package com.lorromex.display;

import com.lorromex.common.TimelineProgressListener;

import java.util.Iterator;

class PositionListener implements TimelineProgressListener {

	final StartPlaybackListener player;

	PositionListener(StartPlaybackListener playback) {
		player = playback;
	}

	public void onProgress(long millis) {
		player.owner.counter = millis;
		player.owner.zoomDirty = millis;
		Iterator it = player.owner.zoomButton.iterator();
		while (it.hasNext()) {
			((TimelineProgressListener) it.next()).onPositionChanged(player.owner.counter);
		}
	}

	public void onDone(boolean playing) {
		Iterator it = player.owner.zoomButton.iterator();
		while (it.hasNext()) {
			((TimelineProgressListener) it.next()).onPlayingChanged(playing);
		}
	}
}
