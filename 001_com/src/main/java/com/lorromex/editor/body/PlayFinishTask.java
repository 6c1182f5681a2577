/*
 * Event-thread half of PlayRequestTask: syncs the body to the stored position and resume flag,
 * then reports true to any callback.
 */
package com.lorromex.editor.body;

class PlayFinishTask implements Runnable {
	final PlayRequestTask parent;

	PlayFinishTask(PlayRequestTask parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.body.onPositionSync(parent.seekPosition, parent.resume);
		if (parent.callback != null) {
			parent.callback.onResult(true);
		}
	}
}
