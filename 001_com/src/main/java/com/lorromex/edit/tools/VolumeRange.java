package com.lorromex.edit.tools;

import com.lorromex.common.TimeSpan;

/**
 * Point-in-time span for the volume tool; only the start carries a value.
 */
class VolumeRange implements TimeSpan {

	/** The volume. */
	final Volume volume;
	
	/** The start. */
	final long start;

	/**
	 * Instantiates a new volume range.
	 *
	 * @param volume the volume
	 * @param start the start
	 */
	VolumeRange(Volume volume, long start) {
		this.volume = volume;
		this.start = start;
	}

	/**
	 * getStart
	 * 
	 * @see com.lorromex.common.TimeSpan#getStart()
	 */
	@Override
	public long getStart() {
		return start;
	}

	/**
	 * getEnd
	 * 
	 * @see com.lorromex.common.TimeSpan#getEnd()
	 */
	@Override
	public long getEnd() {
		// ends are ignored
		return 0;
	}

}
