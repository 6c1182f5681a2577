package com.lorromex;

import com.lorromex.common.Logger3;
import com.lorromex.common.TmpDir;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Transcodes the audio track of an imported video into the recording's audio file; a failure
 * sets the error flag.
 */
class AudioTranscodeTask implements Runnable {
	final TmpDir destDir;
	final String destName;
	final File source;
	final AtomicBoolean error;

	AudioTranscodeTask(TmpDir destDir, String destName, File source, AtomicBoolean error) {
		this.destDir = destDir;
		this.destName = destName;
		this.source = source;
		this.error = error;
	}

	public void run() {
		try {
			FileVideoUtils.transcodeAudio(destDir, destName, source);
		} catch (Exception e) {
			Logger3.error("Failed to transcode audio of: " + source, e);
			error.set(true);
		}
	}
}
