package com.lorromex.tray;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JScrollPane;

/** Repaints a list while it scrolls, so its labels draw at their new places. */
class LocalScrollListener implements AdjustmentListener {
	final TrayUi ui;
	final JScrollPane listScroll;

	LocalScrollListener(TrayUi ui, JScrollPane listScroll) {
		this.ui = ui;
		this.listScroll = listScroll;
	}

	public void adjustmentValueChanged(AdjustmentEvent e) {
		listScroll.repaint();
	}
}
