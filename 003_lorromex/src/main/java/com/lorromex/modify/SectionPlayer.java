package com.lorromex.modify;

/**
 * Plays a section of a recording with the editor settings it was made with (see
 * ShiftedSourceFactory, which reads the show-mouse setting).
 */
class SectionPlayer {
	final Recording recording;

	SectionPlayer(EditorState settings) {
		this.recording = new Recording(settings);
	}

	/** The recording's editor settings. */
	static class Recording {
		final EditorState settings;

		Recording(EditorState settings) {
			this.settings = settings;
		}
	}
}
