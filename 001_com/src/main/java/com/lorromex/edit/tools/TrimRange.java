package com.lorromex.edit.tools;

import com.lorromex.common.TimeSpan;

/**
 * Selection time window wrapper
 *
 */
class TrimRange implements TimeSpan {
	
 	/** The trim. */
	final Trim trim;
	
	/** The enabled. */
	final Boolean enabled;
	
	/** The start. */
	final long start;
	
	/** The end. */
	final long end;

	/**
	 * Instantiates a new trim range.
	 *
	 * @param trim the trim
	 * @param enabled the enabled
	 * @param start the start
	 * @param end the end
	 */
	TrimRange(Trim trim, Boolean enabled, long start, long end) {
		this.trim = trim;
		this.enabled = enabled;
		this.start = start;
		this.end = end;
	}

	/**
	 * getStart
	 * 
	 * @see com.lorromex.common.TimeSpan#getStart()
	 */
	@Override
	public long getStart() {
		// enabled is a boxed Boolean, so null throws NullPointerException. With start 2000 and end
		// 9000: enabled gives 2000 and 7000, disabled gives 0 and 2000.
		return enabled ? start : 0;
	}

	/**
	 * getEnd
	 * 
	 * @see com.lorromex.common.TimeSpan#getEnd()
	 */
	@Override
	public long getEnd() {
		return enabled ? end - start :  start;
	}

}
