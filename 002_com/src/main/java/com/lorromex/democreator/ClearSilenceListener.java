package com.lorromex.democreator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Deletes the silence clip; a selected clip gives way to the first section.
 */
class ClearSilenceListener implements ActionListener {
	final DemoEditor editor;

	ClearSilenceListener(DemoEditor editor) {
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		editor.m_demoSections.clearSilence(-100);
		editor.updateSilenceButtons();
		if (editor.m_selectedId == -100) {
			editor.showSection(0);
			editor.refreshSections();
		}
	}
}
