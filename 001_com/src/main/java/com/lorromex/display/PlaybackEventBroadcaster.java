package com.lorromex.display;

import com.lorromex.common.ValueSink;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

/**
 * The recording time while recording: stored as the playhead and as the recording's end (so a
 * Resume after Pause continues at the end), passed to the listeners, and the bar redrawn so the
 * time items show it.
 */
class PlaybackEventBroadcaster implements ValueSink {
	final ControlFrame frame;

	PlaybackEventBroadcaster(ControlFrame frame) {
		this.frame = frame;
	}

	@Override
	public void onLongValue(long time) {
		frame.position = frame.duration = time;
		for (ValueSink listener : new ArrayList<ValueSink>((List<ValueSink>) frame.listeners)) {
			listener.onLongValue(time);
		}
		EventQueue.invokeLater(new StateRefreshTask(frame));
	}

	@Override
	public void onBooleanValue(boolean value) {
		for (ValueSink listener : new ArrayList<ValueSink>((List<ValueSink>) frame.listeners)) {
			listener.onBooleanValue(value);
		}
	}
}
