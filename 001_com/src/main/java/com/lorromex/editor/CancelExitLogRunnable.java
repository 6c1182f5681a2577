/*
 * Only logs that the cloud-stop exit is being cancelled.
 */
package com.lorromex.editor;

import com.lorromex.common.Logger3;

class CancelExitLogRunnable implements Runnable {
	final EditorCloseHandler owner;

	CancelExitLogRunnable(EditorCloseHandler owner) {
		this.owner = owner;
	}


	@Override
	public void run() {
		Logger3.info("CLOUD STOP EXIT cancelling exit.");
	}
}
