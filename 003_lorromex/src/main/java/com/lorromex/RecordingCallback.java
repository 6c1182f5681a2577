package com.lorromex;

/**
 * Receives each newly captured image and the end of recording.
 */
public interface RecordingCallback {
	
	public void onEvent(ScaledImageDrawable currentImage);

	public void onStop();
}
