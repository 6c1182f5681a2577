package com.lorromex.edit.tools;

import com.lorromex.common.TimeSpan;

class VolumeApplyTask implements Runnable {
	
	/** The volume. */
	final Volume volume;
	
	/** The range. */
	final TimeSpan range;

	VolumeApplyTask(Volume volume, TimeSpan range) {
		this.volume = volume;
		this.range = range;
	}

	/**
	 * run
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// Only the range is handed to the player as its play range; no other volume state changes here.
		volume.setPlayRange(range);
	}
}
