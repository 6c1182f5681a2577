package com.lorromex.modify;

/**
 * Runs setMuted(true) later on the event queue, which also sets the pause state.
 */
class ResumePlaybackTask implements Runnable {
	final ForwardingPlaybackListener forwarder;

	ResumePlaybackTask(ForwardingPlaybackListener forwarder) {
		this.forwarder = forwarder;
	}

	@Override
	public void run() {
		forwarder.owner.setMuted(true);
	}
}
