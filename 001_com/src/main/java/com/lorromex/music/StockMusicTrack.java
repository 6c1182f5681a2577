/*
 * Stock track from the server catalogue that holds its name, id, download url, channel count and
 * audio properties, and turns them into a readable stream on request. openStream downloads through
 * ResumableDownload into a cache file in the app temp directory. When the track has more than one
 * channel, the stream is wrapped in a DecoderInputStream.
 */
package com.lorromex.music;

import com.lorromex.DecoderInputStream;
import com.lorromex.common.AppTmpDir;
import com.lorromex.common.ResumableDownload;
import com.lorromex.modify.AudioMusicProperties;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

final class StockMusicTrack implements MusicTrackSource {
	final String name;
	final MusicImportTrackId trackId;
	final String downloadUrl;
	final int channels;
	final AudioMusicProperties audioProperties;

	StockMusicTrack(String name, MusicImportTrackId trackId,
			String downloadUrl, int channels, AudioMusicProperties properties) {
		this.name = name;
		this.trackId = trackId;
		this.downloadUrl = downloadUrl;
		this.channels = channels;
		this.audioProperties = properties;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public MusicImportTrackId getTrackId() {
		return trackId;
	}

	@Override
	public InputStream openStream() throws IOException {
		// The cache file name is the temp directory path with the track's unique id and .mtd
		// appended directly, so the same track maps to the same file each time.
		File cacheFile = new File((new StringBuilder()).append(
				AppTmpDir.getTmpDir().getPath()).append(trackId.getUniqueId())
				.append(".mtd").toString());
		InputStream stream = (new ResumableDownload(downloadUrl, cacheFile))
				.openStream();
		// Only tracks with two or more channels are wrapped; a channel count of one or less
		// returns the download stream as it is.
		if (channels > 1)
			stream = new DecoderInputStream(stream);
		return stream;
	}

	@Override
	public AudioMusicProperties getProperties() {
		return audioProperties;
	}
}
