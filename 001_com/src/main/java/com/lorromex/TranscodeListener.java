package com.lorromex;

/**
 * Told the path of the video the playback transcoder works on.
 */
public interface TranscodeListener {
	void onPathReady(Object path);
}
