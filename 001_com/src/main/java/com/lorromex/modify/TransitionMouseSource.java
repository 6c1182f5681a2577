/*
 * A timed source for a transition's cursor track: each request returns a MouseEventStream holding
 * one mouse state captured for the requested time.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValueSource;

class TransitionMouseSource implements TimedValueSource {
	final ModSelectedTransition transition;
	
	TransitionMouseSource(ModSelectedTransition transition) {
		super();
		this.transition = transition;
	}

	@Override
	public Object valueAt(long timeMS) {
		return createStream(timeMS);
	}
	
	public FrameSource2 createStream(long timeMS) {		
		return new MouseEventStream(this, timeMS);
	}
}
