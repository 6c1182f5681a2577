package com.lorromex.modify;

import com.lorromex.ModSourceFactory;
import com.lorromex.Playable;

/** creates a source showing the image at the given path */
class StringSourceFactory implements ModSourceFactory {
	/**
	 * The image at path is loaded right away, in the ImageFrameSource constructor.
	 */
	public Playable createSource(String path, long time) {
		return new ImageFrameSource(this, path, time);
	}
}
