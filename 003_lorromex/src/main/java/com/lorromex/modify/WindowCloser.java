/*
 * Runnable that hides the owner's dialog and then disposes it.
 */
package com.lorromex.modify;

class WindowCloser implements Runnable {
	final ModSelectedAudioEditor owner;
	WindowCloser(ModSelectedAudioEditor owner) {
		this.owner = owner;
	}
	public void run() {
		owner.dialog.setVisible(false);
		owner.dialog.dispose();
	}
}
