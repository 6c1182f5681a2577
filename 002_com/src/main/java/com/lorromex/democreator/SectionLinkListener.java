package com.lorromex.democreator;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * A click on a row of the sections list shows that section; each link's target is the section's
 * index.
 */
class SectionLinkListener implements HyperlinkListener {
	final DemoEditor editor;

	SectionLinkListener(DemoEditor editor) {
		this.editor = editor;
	}

	@Override
	public void hyperlinkUpdate(HyperlinkEvent e) {
		if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED)
			return;
		editor.saveSection();
		editor.showSection(Integer.parseInt(e.getDescription()));
		editor.refreshSections();
	}
}
