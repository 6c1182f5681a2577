package com.lorromex;

/**
 * An audio source that can tell where it reads and at what speed.
 */
public interface SeekableAudioSource extends AudioSource2 {
	boolean isSeekable();

	long getPosition();

	float getSpeed();
}
