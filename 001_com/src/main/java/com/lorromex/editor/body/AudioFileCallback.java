/*
 * Finishes a per-section audio import by measuring the audio at the stored path, trimming the
 * section to fit and reporting true to the wrapped callback; a null file reports false and touches
 * nothing.
 */
package com.lorromex.editor.body;

import com.lorromex.common.ResultCallback;
import com.lorromex.common.TimeSpan;
import com.lorromex.modify.ScriptSection;
import com.lorromex.ResampleAudioReader;

import java.io.File;

class AudioFileCallback implements ResultCallback {
	public void onFileChosen(File file) {
		if (file == null) {
			callback.onResult(Boolean.valueOf(false));
			return;
		}
		// The duration is read from the stored path, not from the file argument, which only
		// decides whether a choice was made.
		long audioDuration = ResampleAudioReader.getDuration(
			body.selections.getTmpDir(), path);
		TimeSpan sectionSpan = body.sectionStart(section);
		body.applyTrim(section, audioDuration, sectionSpan.getStart(),
			sectionSpan.getEnd());
		callback.onResult(true);
	}

	/**
	 * Casts the generic result to File; a null result passes through as the cancel case.
	 */
	public void onResult(Object result) {
		onFileChosen((File) result);
	}

	final ResultCallback callback;
	final String path;
	final ScriptSection section;

	AudioFileCallback(Edit2ScriptBody body, ResultCallback callback,
		String path, ScriptSection section) {
		this.body = body;
		this.callback = callback;
		this.path = path;
		this.section = section;
	}

	final Edit2ScriptBody body;
}
