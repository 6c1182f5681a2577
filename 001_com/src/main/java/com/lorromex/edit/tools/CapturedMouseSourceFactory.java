package com.lorromex.edit.tools;

import com.lorromex.CapturedMouse;
import com.lorromex.FrameSource2;
import com.lorromex.SingleFrameSource;
import com.lorromex.TimedValueSource;
import com.lorromex.WindowedFrameSource;

/**
 * Captured-mouse source. Each lookup builds a new stream windowed from the asked time for the
 * selection duration.
 */
class CapturedMouseSourceFactory implements TimedValueSource {

	/** The owner. */
	final RecMoreSelection owner;

	/**
	 * Instantiates a new captured mouse source factory.
	 *
	 * @param owner the owner
	 */
	CapturedMouseSourceFactory(RecMoreSelection owner) {
		this.owner = owner;
	}

	/**
	 * Creates a captured mouse frame source windowed to the selection duration.
	 */
	public FrameSource2 createMouseStream(long offset) {
		// The mouse is created at offset, so its time matches the window start.
		return new WindowedFrameSource(new SingleFrameSource(CapturedMouse
				.create(offset)), offset, owner.duration);
	}

	/**
	 * valueAt
	 * 
	 * @see com.lorromex.TimedValueSource#valueAt(long time)
	 */
	@Override
	public Object valueAt(long time) {
		return createMouseStream(time);
	}
}
