package com.lorromex.modify;

import com.lorromex.common.ValueSink;
import com.lorromex.display.ScreencastFrameDisplay;

import java.awt.EventQueue;

// Listener that forwards playback events and stops playback once it has ended.
class ForwardingPlaybackListener implements ValueSink {
	final CaptureController owner;
	final ValueSink delegate;

	ForwardingPlaybackListener(CaptureController owner, ValueSink delegate) {
		this.owner = owner;
		this.delegate = delegate;
	}

	@Override
	public void onLongValue(long value) {
		this.delegate.onLongValue(value);
	}

	@Override
	public void onBooleanValue(boolean value) {
		if (this.owner.editor.player != null && this.owner.editor.player.isPlaying()
				&& this.owner.editor.context.getDisplay().getState() == ScreencastFrameDisplay.State.play) {
			// Report the current position while still playing
			this.delegate.onLongValue(this.owner.editor.controls.getDuration());
		}
		this.delegate.onBooleanValue(value);
		// Stop unless playback is to be resumed
		if (! this.owner.wasPlaying)
			EventQueue.invokeLater(new ResumePlaybackTask(this));
	}
}
