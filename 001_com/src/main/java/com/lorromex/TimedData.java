package com.lorromex;

/**
 * A timed piece of data (an image, a mouse event), under the names the applet code uses; every
 * MediaFrame is one.
 */
public interface TimedData {
	TimedData copyWith(Object data, long position);

	Object getData();

	long getPosition();

	Object getImage();

	long getTime();

	/** The pair names of the editors: the data, then the position. */
	default Object getFirst() {
		return getData();
	}

	default long getSecond() {
		return getPosition();
	}
}
