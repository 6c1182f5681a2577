/*
 * Callback handed to the library refresh; it updates the shown recording count.
 */
package com.lorromex.editor;

class SearchFieldUpdateTask implements Runnable {
	final SearchFieldListener owner;
	
	SearchFieldUpdateTask(SearchFieldListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		Editor.updateRecordingCount();
	}
}
