/*
 * Deselects the body's redo button, reached through the listener that queued it.
 */
package com.lorromex.editor.body;

class RedoButtonRunnable implements Runnable {
	@Override
	public void run() {
		outer.outer.redoButton.setSelected(false);
	}

	final RedoButtonListener outer;

	RedoButtonRunnable(RedoButtonListener outer) {
		this.outer = outer;
	}
}
