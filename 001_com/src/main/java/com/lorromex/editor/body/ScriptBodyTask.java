package com.lorromex.editor.body;

/**
 * Each run toggles the floating window.
 */
class ScriptBodyTask implements Runnable {
	final Edit2ScriptBody body;

	ScriptBodyTask(Edit2ScriptBody body) {
		this.body = body;
	}

	@Override
	public void run() {
		body.toggleFloatingWindow();
	}
}
