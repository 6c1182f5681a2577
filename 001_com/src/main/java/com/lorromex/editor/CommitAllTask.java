/*
 * Calls commitAll on the current location store, then refreshes the library.
 */
package com.lorromex.editor;

class CommitAllTask implements Runnable {
	final CommitAllMenuHandler owner;
	
	CommitAllTask(CommitAllMenuHandler owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		Editor.getCurrentLocationStore().commitAll();
		Editor.refreshLibrary();
	}
}
