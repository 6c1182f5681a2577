/*
 * Chooses the audio reader for a recording. Normally it opens the video's own audio track when
 * there is one, else a ResampleAudioReader. When WatchReaders reports active, a local reader is
 * opened only to learn its format and seekability and is closed again; playback then gets silence
 * lasting from startPos to the video's length, wrapped in an AudioSegmentReader.
 */
package com.lorromex;

import com.lorromex.cloud.WatchReaderType;
import com.lorromex.cloud.WatchReaders;
import com.lorromex.common.Logger3;
import com.lorromex.common.TmpDir;

import javax.sound.sampled.AudioFormat;

public class VideoAudioSources {
	static WatchReaderType sourceFactory = new AudioPartQueueFactory();

	public static SeekableAudioSource openAudio(TmpDir recordingRoot,
			String mediaSource, long startPos) {
		if (WatchReaders.isActive()) {
			long videoLength = ResampleAudioReader.getDuration(recordingRoot,
					mediaSource);
			SeekableAudioSource localAudioSource = openLocalAudio(
					recordingRoot, mediaSource, startPos);
			AudioFormat format;
			boolean seekable;
			try {
				format = localAudioSource.getFormat();
				seekable = localAudioSource.isSeekable();
			} finally {
				// Closed in finally so the probe reader is released even if a query throws.
				localAudioSource.close();
			}
			return new AudioSegmentReader(new SilenceFillAudioReader(
					new SilentAudioReader(format), videoLength - startPos),
					startPos, 1f, seekable, mediaSource, videoLength, startPos);
		} else {
			return openLocalAudio(recordingRoot, mediaSource, startPos);
		}
	}

	private static SeekableAudioSource openLocalAudio(TmpDir recordingRoot,
			String mediaSource, long startPos) {
		if (FileVideoUtils.hasAudioTrack(recordingRoot, mediaSource)) {
			Logger3
					.debug("Found video audio so using it for name: "
							+ mediaSource);
			return new MediaFileAudioReader(recordingRoot, mediaSource, startPos);
		} else {
			return new ResampleAudioReader(recordingRoot, mediaSource, startPos);
		}
	}

}
