package com.lorromex.democreator;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * The section action links: new, up, down and delete act on the selected section.
 */
class SectionActionListener implements HyperlinkListener {
	final DemoEditor editor;

	SectionActionListener(DemoEditor editor) {
		this.editor = editor;
	}

	@Override
	public void hyperlinkUpdate(HyperlinkEvent e) {
		if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED)
			return;
		String action = e.getDescription();
		int id = editor.m_selectedId;
		if (action.equals("new")) {
			editor.saveSection();
			editor.advanceSection(true);
		} else if (action.equals("delete")) {
			if (id >= 0)
				editor.removeSection(false);
		} else if (action.equals("up") || action.equals("down")) {
			int target = action.equals("up") ? id - 1 : id + 1;
			// The silence clip (-100) and the ends of the list don't move.
			if (id < 0 || target < 0 || target >= editor.m_demoSections.getSectionCount())
				return;
			editor.saveSection();
			editor.m_demoSections.moveSection(id, target);
			editor.m_demoSections.save();
			editor.showSection(target);
			editor.refreshSections();
		}
	}
}
