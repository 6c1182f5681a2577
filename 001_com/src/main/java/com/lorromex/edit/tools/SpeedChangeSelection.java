package com.lorromex.edit.tools;

import com.lorromex.common.TimeSpan;
import com.lorromex.modify.ModSelectedSpeedChange;
import com.lorromex.modify.ModSelectedSpeedChange.AudioSpeedChange;
import com.lorromex.modify.ModSelections;

/**
 * Speed-change modification over the given selections. The name argument is ignored: every section
 * gets the same speed, audio handling and duration.
 */
class SpeedChangeSelection extends ModSelectedSpeedChange {

	/** The speed. */
	final Speed speed;

	/** The range. */
	final TimeSpan range;

	/**
	 * Instantiates a new speed change selection.
	 *
	 * @param speed the speed
	 * @param selections the selections
	 * @param range the range
	 */
	SpeedChangeSelection(Speed speed, ModSelections selections,
			TimeSpan range) {
		super(selections);
		this.speed = speed;
		this.range = range;
	}

	/**
	 * getSpeed
	 * 
	 * @see com.lorromex.modify.ModSelectedSpeedChange#getSpeed(String name)
	 */
	@Override
	public double getSpeed(String name) {
		// Passes the signed factor, so the sign of the speed reaches the modifier unchanged.
		return speed.signedSpeedFactor();
	}

	/**
	 * getSpeedChangeType
	 * 
	 * @see com.lorromex.modify.ModSelectedSpeedChange#getSpeedChangeType(String name)
	 */
	@Override
	public AudioSpeedChange getSpeedChangeType(String name) {
		// Audio of the changed range is always handled as remove, for every name.
		return AudioSpeedChange.remove;
	}

	/**
	 * getDuration2
	 * 
	 * @see com.lorromex.modify.ModSelectedSpeedChange#getDuration2(String name)
	 */
	@Override
	public long getDuration2(String name) {
		// Duration2 is the range's getEnd value, taken from the TimeSpan given at construction.
		return range.getEnd();
	}

}
