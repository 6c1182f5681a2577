/*
 * Unchecks the captions box of its listener; queued when choosing a captions file yields nothing.
 */
package com.lorromex.editor.body;

class UncheckCaptionsTask implements Runnable {
	final CaptionsCheckListener source;

	UncheckCaptionsTask(CaptionsCheckListener source) {
		this.source = source;
	}

	public void run() {
		source.captionsBox.setSelected(false);
	}
}
