package com.lorromex.editor.body;

/**
 * Each run (each paint of the timeline) shows the position window while the playhead is in view and
 * hides it otherwise.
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
