/*
 * Supplies a transition's video: each request returns one empty frame inside a window that starts
 * at the request time and lasts the named transition's duration.
 */
package com.lorromex.modify;

import com.lorromex.EmptyFrame;
import com.lorromex.FrameSource2;
import com.lorromex.SingleFrameSource;
import com.lorromex.TimedValueSource;
import com.lorromex.WindowedFrameSource;

class TransitionStreamSource implements TimedValueSource {
	final ModSelectedTransition transition;
	final String transitionName;
	
	TransitionStreamSource(ModSelectedTransition transition, String transitionName) {
		super();
		this.transition = transition;
		this.transitionName = transitionName;
	}

	@Override
	public Object valueAt(long timeMS) {
		return createStream(timeMS);
	}
	
	public FrameSource2 createStream(long timeMS) {
		// The duration is looked up on each call rather than stored.
		return new WindowedFrameSource(new SingleFrameSource(new EmptyFrame(0L)), timeMS, transition.getDuration(transitionName));
	}
}
