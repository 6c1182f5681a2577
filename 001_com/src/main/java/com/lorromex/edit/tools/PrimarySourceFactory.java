package com.lorromex.edit.tools;

import com.lorromex.FrameSource2;
import com.lorromex.LimitedFrameSource;
import com.lorromex.OffsetFrameSource;
import com.lorromex.TimedValueSource;

/**
 * Editor recording seen relative to the range. Time t reads the recording at t + start, shifts
 * back by start and stops at the range's getEnd value.
 */
class PrimarySourceFactory implements TimedValueSource {

	/** The owner. */
	final ReplaceAudioSettings owner;

	/**
	 * Instantiates a new primary source factory.
	 *
	 * @param owner the owner
	 */
	PrimarySourceFactory(ReplaceAudioSettings owner) {
		this.owner = owner;
	}

	/**
	 * Creates a recording frame source shifted to the range start and limited to its length.
	 */
	public FrameSource2 createStream(long offset) {
		// Example: start 5000, offset 200 reads the recording at 5200. The -5000 shift places that
		// frame at 200 again.
		FrameSource2 src = (FrameSource2) owner.task.edit
				.getVideoProvider().valueAt(offset + owner.task.range.getStart());
		return new LimitedFrameSource(new OffsetFrameSource(src, -owner.task.range
				.getStart()), owner.task.range.getEnd());
	}

	/**
	 * valueAt
	 * 
	 * @see com.lorromex.TimedValueSource#valueAt(long time)
	 */
	@Override
	public Object valueAt(long time) {
		return createStream(time);
	}
}
