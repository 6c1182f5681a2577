/*
 * Opens the recording's audio file: each call creates a media-file audio reader on the path's temp
 * directory and the path, starting at the clip offset.
 */
package com.lorromex.modify;

import com.lorromex.AudioStream;
import com.lorromex.MediaFileAudioReader;
import com.lorromex.FrameSource;
import com.lorromex.common.TmpDir;

class NamedSourceAdapter implements FrameSource {
	final String path;
	final ModdedRecording owner;

	NamedSourceAdapter(ModdedRecording moddedRecording, String string) {
		owner = moddedRecording;
		path = string;
	}

	public AudioStream open(long clipOffset) {
		 return new MediaFileAudioReader(TmpDir.forKey(path), path, clipOffset);
	}
}
