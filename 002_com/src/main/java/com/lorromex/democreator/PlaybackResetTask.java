package com.lorromex.democreator;

import com.lorromex.display.ScreencastFrameDisplay.State;

/**
 * Sets the player controls to the selected section: paused at its end when it has audio, else
 * ready to record at 0.
 */
class PlaybackResetTask implements Runnable {
	final DemoEditor editor;

	PlaybackResetTask(DemoEditor editor) {
		this.editor = editor;
	}

	@Override
	public void run() {
		if (editor.m_modControls == null)
			return;
		int id = editor.m_selectedId;
		long length = editor.m_demoSections.hasAudio(id) ? editor.m_demoSections.getSectionLength(id) : 0L;
		editor.m_modControls.setTotalMs(length);
		editor.m_sfd.setState(length > 0 ? State.pause : State.setup);
		if (editor.pl != null)
			editor.pl.onProgress(length);
		editor.m_modControls.refresh();
	}
}
