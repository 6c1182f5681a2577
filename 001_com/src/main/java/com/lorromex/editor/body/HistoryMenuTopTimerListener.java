package com.lorromex.editor.body;

import com.lorromex.display.FloatingWindow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HistoryMenuTopTimerListener implements ActionListener {
	/**
	 * Fires 500 ms after the latest history jump. It reapplies always-on-top only when the history
	 * menu window exists.
	 */
	public void actionPerformed(final ActionEvent e) {
		FloatingWindow window = outer.outer.historyMenu.getMenuWindow();
		if (window != null) {
			window.refreshAlwaysOnTop();
		}
	}

	final UndoHistoryListener outer;

	HistoryMenuTopTimerListener(UndoHistoryListener outer) {
		this.outer = outer;
	}
}
