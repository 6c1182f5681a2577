/*
 * Track source whose playables never depend on the requested time: each call wraps a new empty
 * frame stamped at time 0.
 */
package com.lorromex.modify;

import com.lorromex.EmptyFrame;
import com.lorromex.Playable;
import com.lorromex.TrackSource;
import com.lorromex.WrapperPlayable;

class BlankFrameSource implements TrackSource {
	final BlankModifier owner;
	BlankFrameSource(BlankModifier owner) {
		this.owner = owner;
	}
	public Playable createAt(long time) {
		return new WrapperPlayable(new EmptyFrame(0L));
	}
}
