package com.lorromex.edit.tools;

import com.lorromex.common.ValueConverter;
import com.lorromex.edit.overlay.overlays.HandleOverlay;

import java.awt.Point;

/**
 * Maps points in through the handle overlay's adjustment. convert needs a java.awt.Point; any
 * other type throws ClassCastException.
 */
class StartPointMapper implements ValueConverter {
	
	/** The overlay. */
	final HandleOverlay overlay;

	/** The task. */
	final ReplaceAudioTask task;

	/**
	 * Instantiates a new start point mapper.
	 *
	 * @param task the task
	 * @param overlay the overlay
	 */
	StartPointMapper(ReplaceAudioTask task, HandleOverlay overlay) {
		this.task = task;
		this.overlay = overlay;
	}

	/**
	 * Maps a point through the overlay's adjustment.
	 */
	public Point mapStart(Point point) {
		return overlay.adjustPoint(point);
	}

	/**
	 * convert
	 * 
	 * @see com.lorromex.common.ValueConverter#convert(Object in)
	 */
	@Override
	public Object convert(Object in) {
		return mapStart((Point) in);
	}

}
