package com.lorromex.doc;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EnterEscapeKeyListener extends KeyAdapter {
	
	final PageEditDialog owner;
	
	EnterEscapeKeyListener(PageEditDialog owner) {
		this.owner = owner;
	}
	
	/**
	 * Enter saves and Escape cancels the page edit dialog; other keys are ignored.
	 */
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER)
			owner.save();
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
			owner.cancel();
	}

}
