/*
 * Deferred task that has the recordings body update its focus, passing false.
 */
package com.lorromex.editor.body;

class UpdateFocusLater implements Runnable {
	final LibraryEventListener owner;

	UpdateFocusLater(LibraryEventListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.body.updateFocus(false);
	}
}
