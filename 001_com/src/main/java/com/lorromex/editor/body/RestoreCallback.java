package com.lorromex.editor.body;

import com.lorromex.display.ImageSource;
import com.lorromex.userdata.CloudRecording;

import java.awt.Image;

/**
 * Image source that reads the cloud recording's thumbnail again on every request.
 */
class RestoreCallback extends ImageSource {
	final CloudRecording recording;
	final RecordingsBody body;

	RestoreCallback(RecordingsBody body, CloudRecording recording) {
		this.body = body;
		this.recording = recording;
	}

	@Override
	public Image getImage() {
		return recording.getThumbnail();
	}
}
