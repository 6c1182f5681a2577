package com.lorromex.edit.tools;

import com.lorromex.EmptyFrame;
import com.lorromex.FrameSource2;
import com.lorromex.SingleFrameSource;
import com.lorromex.TimedValueSource;
import com.lorromex.WindowedFrameSource;

/**
 * Blank-frame source. Each lookup builds a new stream starting at the asked time and lasting the
 * selection duration.
 */
class SilentSourceFactory implements TimedValueSource {

	/** The owner. */
	final RecMoreSelection owner;

	/**
	 * Instantiates a new silent source factory.
	 *
	 * @param owner the owner
	 */
	SilentSourceFactory(RecMoreSelection owner) {
		this.owner = owner;
	}

	/**
	 * Creates an empty frame source windowed to the selection duration.
	 */
	public FrameSource2 createSilentStream(long offset) {
		return new WindowedFrameSource(new SingleFrameSource(
				new EmptyFrame(0)), offset, owner.duration);
	}

	/**
	 * valueAt
	 * 
	 * @see com.lorromex.TimedValueSource#valueAt(long time)
	 */
	@Override
	public Object valueAt(long time) {
		return createSilentStream(time);
	}
}
