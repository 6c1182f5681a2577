/*
 * On Escape it asks the dialog to schedule its close; every other key is ignored.
 */
package com.lorromex.doc;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Close document markup dialog on escape
 */
class PageEditEscapeListener extends KeyAdapter {
	final PageEditDialog owner;
	final DocViewTask owner2;
	
	PageEditEscapeListener(DocViewTask owner2, PageEditDialog owner) {
		this.owner2 = owner2;
		this.owner = owner;
	}
	
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
			this.owner.scheduleClose();
	}

}
