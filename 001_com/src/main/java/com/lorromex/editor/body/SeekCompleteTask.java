/*
 * Once a seek has been applied, repaints the play image reached through the parent task's context.
 */
package com.lorromex.editor.body;

class SeekCompleteTask implements Runnable {
	final ScriptSeekApplyTask parent;

	SeekCompleteTask(ScriptSeekApplyTask parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.context.body.playImage.repaint();
	}
}
