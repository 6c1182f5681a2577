/*
 * Applies the configured max time to the control frame on the event thread after the max-time menu
 * has closed.
 */
package com.lorromex.display;

class MenuClosedTask implements Runnable {
	final MaxTimeMenuClosedListener owner;

	MenuClosedTask(MaxTimeMenuClosedListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.owner.controlFrame
				.applyTimeLimit(owner.owner.controlFrame.config.getMaxTime());
	}
}
