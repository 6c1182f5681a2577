package com.lorromex.editor.body;

class ScriptRefreshTask implements Runnable {
	final Edit2ScriptBody body;

	ScriptRefreshTask(Edit2ScriptBody body) {
		this.body = body;
	}

	@Override
	public void run() {
		// Each run updates the position bar.
		body.updatePosBar();
	}
}
