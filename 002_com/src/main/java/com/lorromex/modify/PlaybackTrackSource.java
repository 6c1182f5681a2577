/*
 * Wraps a video lookup. Outside play state it returns the source's frames unchanged. In play state
 * it runs them through OverlayModifier.buildPlayback with the editor's overlays, play start, mute,
 * looping, shadow count and dim value. The state is checked on each call.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedLookup;
import com.lorromex.display.ScreencastFrameDisplay;

class PlaybackTrackSource implements TimedLookup {
	final OverlayEditorDisplayHandler owner;
	final TimedLookup source;

	PlaybackTrackSource(OverlayEditorDisplayHandler owner, TimedLookup source) {
		this.owner = owner;
		this.source = source;
	}

	public FrameSource2 valueAt(long time) {
		FrameSource2 videoSource = (FrameSource2) this.source
				.valueAt(time);
		if (this.owner.editor.host.getDisplay().getState() != ScreencastFrameDisplay.State.play) {
			return videoSource;
		}
		return OverlayModifier.buildPlayback(
				videoSource,
				time, this.owner.editor.overlays,
				this.owner.editor.playStartMs, this.owner.editor.settings.muted,
				this.owner.editor.settings.looping, this.owner.editor.settings.count, 0L,
				this.owner.editor.dimValue);
	}
}
