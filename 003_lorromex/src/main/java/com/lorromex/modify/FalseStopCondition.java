package com.lorromex.modify;

import com.lorromex.StopCondition;

/**
 * Never reports done, so it never ends playback by itself.
 */
class FalseStopCondition implements StopCondition {
	final PlaybackQueue source;

	FalseStopCondition(PlaybackQueue source) { this.source = source; }

	@Override
	public boolean isDone() { return false; }
}
