package com.lorromex.editor.body;

class SeekCompleteTask implements Runnable {
	final SeekApplyTask2 parent;

	SeekCompleteTask(SeekApplyTask2 parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		// Queued after the play state is set so the image reflects it.
		parent.context.body.playImage.repaint();
	}
}
