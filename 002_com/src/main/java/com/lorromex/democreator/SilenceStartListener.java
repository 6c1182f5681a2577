package com.lorromex.democreator;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Plays the silence clip: selects it, then starts playback once the controls have been reset to it.
 */
class SilenceStartListener implements ActionListener, Runnable {
	final DemoEditor editor;

	SilenceStartListener(DemoEditor editor) {
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		editor.saveSection();
		editor.showSection(-100);
		editor.refreshSections();
		EventQueue.invokeLater(this);
	}

	@Override
	public void run() {
		if (editor.m_modControls != null)
			editor.m_modControls.clickPlayback();
	}
}
