/*
 * Deferred task that clears the edit body's tool state after a canvas resize.
 */
package com.lorromex.editor.body;

class ClearToolLater implements Runnable {
	final ResizeCanvasListener owner;

	ClearToolLater(ResizeCanvasListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.body.clearToolState(null, null);
	}
}
