/*
 * Hides the owner's text editor window and then disposes it.
 */
package com.lorromex.modify;

class DisposeWindowTask implements Runnable {
	final OverlayEditor owner;

	DisposeWindowTask(OverlayEditor owner) {
		this.owner = owner;
	}

	public void run() {
		this.owner.textEditor.setVisible(false);
		this.owner.textEditor.dispose();
	}

}
