package com.lorromex;

/**
 * A clock or player whose playback rate (the speed factor, 1 = normal) can be set.
 */
public interface VolumeControl {
	void setVolume(float volume);
}
