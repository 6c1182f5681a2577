package com.lorromex;

import com.lorromex.common.TmpDir;

/**
 * Writes the mouse track of a capture, apart from its frames, into the capture's mouse files.
 */
public class MouseTrackWriter extends MouseFileWriter implements RecordingCallback {

	public MouseTrackWriter(String name) {
		super(TmpDir.forKey(name), name);
	}

	public void onEvent(ScaledImageDrawable mouse) {
		write(mouse);
	}

	public void onStop() {
		onEnd();
	}
}
