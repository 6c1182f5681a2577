package com.lorromex.democreator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Starts recording the silence clip; SilenceRecorder takes it from the microphone's level monitor.
 */
class RecordSilenceActionListener implements ActionListener {
	final DemoEditor editor;

	RecordSilenceActionListener(DemoEditor editor) {
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		editor.saveSection();
		editor.m_recordSilenceButton.setEnabled(false);
		editor.buttonOK.setEnabled(false);
		editor.m_recordingSilenceLabel.setVisible(true);
		editor.m_startRecordingSilence = true;
	}
}
