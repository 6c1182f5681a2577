package com.lorromex.display;

import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * After new html is set, lays the pane out again and packs its window to the new size, then runs
 * the caller's task (if any).
 */
class PackAndRunTask implements Runnable {
	final HtmlPane pane;
	final Runnable done;

	PackAndRunTask(HtmlPane pane, Runnable done) {
		this.pane = pane;
		this.done = done;
	}

	@Override
	public void run() {
		pane.revalidate();
		Window window = SwingUtilities.getWindowAncestor(pane);
		if (window != null && window.isDisplayable()) {
			window.pack();
		}
		pane.repaint();
		if (done != null) {
			done.run();
		}
	}
}
