package com.lorromex.editor.body;

class PauseRefreshRunnable implements Runnable {
	final Edit2ScriptBody body;

	PauseRefreshRunnable(Edit2ScriptBody body) {
		this.body = body;
	}

	@Override
	public void run() {
		// Same calls as after a seek, but passing false.
		body.updateSectionState(body.activeSection);
		body.setSectionsPlaying(false);
	}
}
