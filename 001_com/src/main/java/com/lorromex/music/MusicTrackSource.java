/*
 * Source of a music track: its display name, identifying track id, a freshly opened audio stream
 * that may throw IOException, and the loop and fade properties used on import.
 */
package com.lorromex.music;

import com.lorromex.modify.AudioMusicProperties;

import java.io.IOException;
import java.io.InputStream;

public interface MusicTrackSource {
	String getName();

	MusicImportTrackId getTrackId();

	InputStream openStream() throws IOException;

	AudioMusicProperties getProperties();
}
