/*
 * Wraps each stream the delegate creates at a position in an OffsetPlayable offset by that same
 * position.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource;
import com.lorromex.OffsetPlayable;
import com.lorromex.Playable;

class OffsetStreamFactory implements FrameSource {
	final FrameSource delegate;
	final ModdedRecording owner;

	OffsetStreamFactory(ModdedRecording owner, FrameSource delegate) {
		this.owner = owner;
		this.delegate = delegate;
	}

	@Override
	public Playable createStream(long posMS) {
		return new OffsetPlayable((Playable)delegate.createStream(posMS), posMS);
	}
}
