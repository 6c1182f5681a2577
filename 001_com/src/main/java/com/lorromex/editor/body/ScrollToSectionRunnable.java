package com.lorromex.editor.body;

import com.lorromex.editor.gui.ScriptSectionPanel;

import java.awt.Point;
import java.util.List;

class ScrollToSectionRunnable implements Runnable {
	final List sections;
	final int index;
	final boolean scroll;

	@Override
	public void run() {
		((ScriptSectionPanel) sections.get(index)).focusNumberField();
		if (scroll) {
			// Scrolls the view top to the panel's top. For example, a panel at y 400
			// gives a view position of 400.
			outer.sectionScroll.getViewport().setViewPosition(new Point(0,
				((ScriptSectionPanel) sections.get(index)).getPanel().getLocation().y));
		}
	}

	ScrollToSectionRunnable(Edit2ScriptBody outer, List sections, int index, boolean scroll) {
		this.outer = outer;
		this.sections = sections;
		this.index = index;
		this.scroll = scroll;
	}

	final Edit2ScriptBody outer;
}
