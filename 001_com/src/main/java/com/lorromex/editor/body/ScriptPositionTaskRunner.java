package com.lorromex.editor.body;

class ScriptPositionTaskRunner implements Runnable {
	final Edit2ScriptBody body;

	ScriptPositionTaskRunner(Edit2ScriptBody body) {
		this.body = body;
	}

	@Override
	public void run() {
		// Each run updates the position bar.
		body.updatePosBar();
	}
}
