/*
 * Converter that ignores its input and returns the recent-import path pairs stored under the given
 * track's id.
 */
package com.lorromex.music;

import com.lorromex.common.ValueConverter;

import java.io.File;
import java.util.List;

class TrackFileLister implements ValueConverter {
	final MusicImportHandler owner;
	final MusicTrackSource listTracks;

	TrackFileLister(MusicImportHandler owner, MusicTrackSource track) {
		this.owner = owner;
		this.listTracks = track;
	}

	@Override
	public List convert(Object file) {
		return MusicRecentImports.getImportPaths(listTracks.getTrackId());
	}
}
