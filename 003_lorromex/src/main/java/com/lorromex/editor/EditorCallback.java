/*
 * Adapts an Action to Runnable by calling its perform method when run.
 */
package com.lorromex.editor;

class EditorCallback implements Runnable {
	final Action task;
	
	EditorCallback(Action task) {
		this.task = task;
	}

	public void run() {
		task.perform();
	}
}
