package com.lorromex.modify;

import com.lorromex.PlayImageContainer;

/**
 * A cursor capture over a scaled play image: the editor settings it runs with and the image view
 * whose scale maps captured positions back (see ScaledMouseListener).
 */
class CaptureSession {
	final Capture capture;

	CaptureSession(EditorState settings, PlayImageContainer scaler) {
		this.capture = new Capture(settings, scaler);
	}

	/** The settings and the scaling view of the capture. */
	static class Capture {
		final EditorState settings;
		final PlayImageContainer scaler;

		Capture(EditorState settings, PlayImageContainer scaler) {
			this.settings = settings;
			this.scaler = scaler;
		}
	}
}
