package com.lorromex.edit.tools;

import com.lorromex.common.ValueConverter;
import com.lorromex.edit.overlay.overlays.HandleOverlay;

import java.awt.Point;

/**
 * The reverse of StartPointMapper, using restorePoint. convert casts to Point, so any other type
 * throws ClassCastException.
 */
class EndPointMapper implements ValueConverter {
	
	/** The overlay. */
	final HandleOverlay overlay;

	/** The task. */
	final ReplaceAudioTask task;

	/**
	 * Instantiates a new end point mapper.
	 *
	 * @param task the task
	 * @param overlay the overlay
	 */
	EndPointMapper(ReplaceAudioTask task, HandleOverlay overlay) {
		this.task = task;
		this.overlay = overlay;
	}

	/**
	 * Maps a point back through the overlay.
	 */
	public Point mapEnd(Point point) {
		return overlay.restorePoint(point);
	}

	/**
	 * convert
	 * 
	 * @see com.lorromex.common.ValueConverter#convert(Object in)
	 */
	@Override
	public Object convert(Object in) {
		return mapEnd((Point) in);
	}
}
