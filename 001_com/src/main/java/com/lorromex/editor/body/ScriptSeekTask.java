package com.lorromex.editor.body;

import java.awt.EventQueue;

class ScriptSeekTask implements Runnable {
	final long seekTime;
	final Edit2ScriptBody body;

	ScriptSeekTask(Edit2ScriptBody body, long seekTime) {
		this.body = body;
		this.seekTime = seekTime;
	}

	@Override
	public void run() {
		// Hands the seek to the event queue; a negative seekTime means keep the current position.
		EventQueue.invokeLater(new ScriptSeekApplyTask(this));
	}
}
