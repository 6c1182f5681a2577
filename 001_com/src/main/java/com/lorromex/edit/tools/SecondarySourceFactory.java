package com.lorromex.edit.tools;

import com.lorromex.FrameSource2;
import com.lorromex.LimitedFrameSource;
import com.lorromex.OffsetFrameSource;
import com.lorromex.TimedValueSource;

/**
 * Like PrimarySourceFactory, but reads the editor's secondary source. Time t maps to t + start,
 * shifted back by start and limited at getEnd.
 */
class SecondarySourceFactory implements TimedValueSource {

	/** The owner. */
	final ReplaceAudioSettings owner;

	/**
	 * Instantiates a new secondary source factory.
	 *
	 * @param owner the owner
	 */
	SecondarySourceFactory(ReplaceAudioSettings owner) {
		this.owner = owner;
	}

	/**
	 * Creates a secondary frame source shifted to the range start and limited to its length.
	 */
	public FrameSource2 createStream(long offset) {
		// Example: start 1000, offset 50 reads the secondary source at 1050, which the -1000 shift
		// places at 50.
		FrameSource2 src = (FrameSource2) owner.task.edit.getOverlayProvider()
				.valueAt(offset + owner.task.range.getStart());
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
