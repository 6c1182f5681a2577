/*
 * Refreshes the script body's undo and redo state each time it runs.
 */
package com.lorromex.editor.body;

class ScriptLayoutTask implements Runnable {
	final Edit2ScriptBody body;

	ScriptLayoutTask(Edit2ScriptBody body) {
		this.body = body;
	}

	@Override
	public void run() {
		body.refreshUndoRedo();
	}
}
