package com.lorromex.display;

class RefreshTask2 implements Runnable {
	final RecordStartRunnable owner;

	RefreshTask2(RecordStartRunnable owner) {
		this.owner = owner;
	}

	/**
	 * Reapplies the webcam selection on the controls of the RecordStartRunnable's owner.
	 */
	public void run() {
		owner.owner.owner.applyWebCamSelection();
	}
}
