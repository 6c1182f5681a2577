package com.lorromex.democreator;

import java.awt.Rectangle;

/**
 * Scrolls the sections list so that the highlighted section row, as last painted, is visible.
 */
class ScrollToSelectionTask implements Runnable {
	final DemoEditor editor;

	ScrollToSelectionTask(DemoEditor editor) {
		this.editor = editor;
	}

	@Override
	public void run() {
		// A top of -1 means no highlighted row was painted.
		if (editor.m_selectTopY < 0)
			return;
		editor.m_sectionsList.scrollRectToVisible(new Rectangle(0, editor.m_selectTopY,
				editor.m_sectionsList.getWidth(), editor.m_selectBottomY - editor.m_selectTopY));
	}
}
