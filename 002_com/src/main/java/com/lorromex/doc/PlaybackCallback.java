/*
 * Receives whether a playback step finished successfully.
 */
package com.lorromex.doc;

public interface PlaybackCallback {

	void onComplete(boolean success);
}
