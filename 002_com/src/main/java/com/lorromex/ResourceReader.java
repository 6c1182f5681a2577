/*
 * Reads one frame from a source, closing it even if reading throws.
 */
package com.lorromex;

public class ResourceReader {
	public static MediaFrame readAndRelease(FrameSource2 set) {
		try {
			return set.nextFrame();
		} finally {
			set.close();
		}
	}
}
