package com.lorromex.democreator;

import com.lorromex.display.ScreencastFrameDisplay.State;
import com.lorromex.display.ValueListener;

import java.awt.EventQueue;

/**
 * Follows the player's state. When a capture or playback that showSection paused (to move to
 * another section) has stopped, it starts again on the newly selected section; after any stop the
 * list and the silence buttons are brought up to date.
 */
class StateChangeHandler implements ValueListener, Runnable {
	final DemoEditor editor;

	StateChangeHandler(DemoEditor editor) {
		this.editor = editor;
	}

	@Override
	public void accept(Object newValue) {
		if (newValue == State.pause || newValue == State.setup)
			EventQueue.invokeLater(this);
	}

	@Override
	public void run() {
		editor.refreshSections();
		editor.updateSilenceButtons();
		if (editor.m_modControls == null)
			return;
		if (editor.m_startNewCaptureAfterPause) {
			editor.m_startNewCaptureAfterPause = false;
			new PlaybackResetTask(editor).run();
			editor.m_modControls.clickRecord();
		} else if (editor.m_startNewPlayAfterPause) {
			editor.m_startNewPlayAfterPause = false;
			new PlaybackResetTask(editor).run();
			editor.m_ignorePlaySelect = true;
			editor.m_modControls.clickPlayback();
			editor.m_ignorePlaySelect = false;
		}
	}
}
