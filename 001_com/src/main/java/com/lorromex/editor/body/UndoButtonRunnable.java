/*
 * Deselects the body's undo button, reached through the listener that queued it.
 */
package com.lorromex.editor.body;

class UndoButtonRunnable implements Runnable {
	@Override
	public void run() {
		outer.outer.undoButton.setSelected(false);
	}

	final UndoButtonListener outer;

	UndoButtonRunnable(UndoButtonListener outer) {
		this.outer = outer;
	}
}
