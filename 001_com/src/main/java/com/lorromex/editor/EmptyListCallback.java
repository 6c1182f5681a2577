/*
 * Does nothing when run; it is the action given to the empty-selection alert.
 */
package com.lorromex.editor;

class EmptyListCallback implements Runnable {
	final MultiLocationActionRunner task;

	EmptyListCallback(MultiLocationActionRunner task) {
		this.task = task;
	}

	@Override
	public void run() { }
}
