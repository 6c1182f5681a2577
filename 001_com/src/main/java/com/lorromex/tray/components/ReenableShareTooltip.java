/*
 * Waits one second and then turns tooltips back on through the shared ToolTipService. An interrupt
 * only cuts the wait short.
 */
package com.lorromex.tray.components;

import com.lorromex.display.ToolTipService;

class ReenableShareTooltip implements Runnable {
	final PublishCloseCallback callback;

	 ReenableShareTooltip(final PublishCloseCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(1000);
		} catch (final InterruptedException e) {
			;
		}
		ToolTipService.getInstance().setDisabled(false);
	}
}
