/*
 * Runnable that refreshes the given controls' voice menu each time it runs.
 */
package com.lorromex.display;

class ControlsRefreshTask implements Runnable {
	final ModControlsV2 controls;

	ControlsRefreshTask(ModControlsV2 controls) {
		this.controls = controls;
	}

	public void run() {
		this.controls.voiceMenu.refresh();
	}
}
