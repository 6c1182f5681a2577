/*
 * Adapts a Runnable to an ActionListener and ignores the event; DelayedRunner uses it as the
 * action of its Swing Timer.
 */
package com.lorromex.common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RunnableActionListener implements ActionListener {
	final Runnable runnable;

	RunnableActionListener(Runnable r) {
		runnable = r;
	}

	public void actionPerformed(ActionEvent e) {
		runnable.run();
	}
}
