/*
 * When run, enables the button two owners up if the object six owners up has a non-null current,
 * then clears that object's loading flag and calls its updateRecordEnabled(false).
 */
package com.lorromex.display;

class ButtonEnableTask implements Runnable {
	final MicDelayRunnable owner;

	ButtonEnableTask(MicDelayRunnable owner) {
		this.owner = owner;
	}

	public void run() {
		if (owner.owner.owner.owner.owner.owner.current != null) {
			owner.owner.button.setEnabled(true);
		}
		owner.owner.owner.owner.owner.owner.loading = false;
		owner.owner.owner.owner.owner.owner.updateRecordEnabled(false);
	}
}
