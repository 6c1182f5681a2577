package com.lorromex.democreator;

import com.lorromex.common.Log;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Pastes the clipboard's text as script: each non-blank line becomes a section of its own after
 * the selected one, and the last of them is shown.
 */
class PasteActionListener implements ActionListener {
	final DemoEditor editor;

	PasteActionListener(DemoEditor editor) {
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String text;
		try {
			text = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		} catch (Exception ex) {
			Log.error("Failed to read text from the clipboard.", ex);
			return;
		}
		editor.saveSection();
		int index = Math.max(editor.m_selectedId, -1);
		int added = 0;
		for (String line : text.replace("\r", "").split("\n")) {
			line = line.trim();
			if (line.length() == 0)
				continue;
			editor.m_demoSections.insertSection(++index, line);
			added++;
		}
		if (added == 0)
			return;
		editor.m_demoSections.save();
		editor.showSection(index);
		editor.refreshSections();
	}
}
