/*
 * Maps Enter and Escape to commit and cancel for whichever page editor it was built for: a
 * PageEditPanel when one was given, otherwise a PageEditDialog, where Enter saves.
 */
package com.lorromex.doc;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EnterEscapeKeyListener extends KeyAdapter {
	
	final PageEditDialog owner;
	/** The page editor panel when built for one; owner is then null. */
	final PageEditPanel panel;
	
	EnterEscapeKeyListener(PageEditDialog owner) {
		this.owner = owner;
		this.panel = null;
	}

	EnterEscapeKeyListener(PageEditPanel panel) {
		this.owner = null;
		this.panel = panel;
	}
	
	public void keyPressed(KeyEvent e) {
		if (panel != null) {
			if (e.getKeyCode() == KeyEvent.VK_ENTER)
				panel.commit();
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
				panel.cancel();
			// Returns here because owner is null in panel mode.
			return;
		}
		if (e.getKeyCode() == KeyEvent.VK_ENTER)
			owner.save();
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
			owner.cancel();
	}

}
