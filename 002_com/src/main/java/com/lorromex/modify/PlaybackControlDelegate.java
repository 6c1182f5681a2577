/*
 * Passes progress to the delegate as seeks. When playback is done, it syncs the delegate to the
 * player's real position if playing, reports the state change, and calls the owner's
 * setMuted(true) when the owner's wasPlaying is false.
 */
package com.lorromex.modify;

import com.lorromex.common.TimelineProgressListener;
import com.lorromex.display.ScreencastFrameDisplay;

class PlaybackControlDelegate implements TimelineProgressListener {
	final CaptureController owner;
	final TimelineProgressListener delegate;

	PlaybackControlDelegate(CaptureController owner,
			 TimelineProgressListener delegate) {
		this.owner = owner;
		this.delegate = delegate;
	}

	public void onProgress(long ms) {
		this.delegate.seekTo(ms);
	}

	public void onDone(boolean paused) {
		if (this.owner.editor.player != null
				&& this.owner.editor.player.isPlaying()
				&& this.owner.editor.context.getDisplay().getState() == ScreencastFrameDisplay.State.play) {
			// The delegate is moved to the player's position only while the player is playing and
			// the display is in play state.
			this.delegate.seekTo(this.owner.editor.player.getPosition());
		}
		this.delegate.onStateChange(paused);
		if (!this.owner.wasPlaying) {
			this.owner.setMuted(true);
		}
	}
}
