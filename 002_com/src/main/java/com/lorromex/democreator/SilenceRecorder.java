package com.lorromex.democreator;

import com.lorromex.ByteSink;

import java.awt.EventQueue;

import javax.sound.sampled.AudioFormat;

/**
 * Receives the microphone's audio from the level monitor. While the editor records the silence
 * clip, the first three seconds are written as the clip, then recording stops.
 */
class SilenceRecorder implements ByteSink, Runnable {
	static final int SECONDS = 3;

	final DemoEditor editor;
	private ByteSink writer;
	private long remaining;

	SilenceRecorder(DemoEditor editor) {
		this.editor = editor;
	}

	@Override
	public void write2(byte[] data, int length) {
		if (!editor.m_startRecordingSilence)
			return;
		if (writer == null) {
			AudioFormat format = editor.m_modControls == null ? null : editor.m_modControls.getAudioFormat();
			if (format == null)
				return;
			writer = editor.m_demoSections.openAudioWriter(-100, format);
			remaining = (long) (format.getFrameRate() * format.getFrameSize() * SECONDS);
		}
		int n = (int) Math.min(length, remaining);
		writer.write2(data, n);
		remaining -= n;
		if (remaining <= 0) {
			close();
			editor.m_startRecordingSilence = false;
			EventQueue.invokeLater(this);
		}
	}

	@Override
	public void close() {
		if (writer != null) {
			writer.close();
			writer = null;
		}
	}

	/**
	 * Shows the recorded clip's buttons.
	 */
	@Override
	public void run() {
		editor.m_recordingSilenceLabel.setVisible(false);
		editor.updateSilenceButtons();
	}
}
