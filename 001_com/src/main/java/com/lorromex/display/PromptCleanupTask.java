/*
 * Hide listener registered once per shown prompt: when the tooltip window is hidden, it removes
 * the global key and mouse listeners that PromptShowTask installed, then reports false to the
 * prompt's callback, if one was given.
 */
package com.lorromex.display;

import java.awt.event.AWTEventListener;

import com.lorromex.common.AwtGlobalState;

class PromptCleanupTask implements Runnable {
	final AWTEventListener keyListener;
	final AWTEventListener mouseListener;
	final PromptShowTask owner;

	PromptCleanupTask(PromptShowTask owner, AWTEventListener keyListener, AWTEventListener mouseListener) {
		this.owner = owner;
		this.keyListener = keyListener;
		this.mouseListener = mouseListener;
	}

	public void run() {
		AwtGlobalState.removeGlobalListener(keyListener);
		AwtGlobalState.removeGlobalListener(mouseListener);
		if (this.owner.callback != null) {
			this.owner.callback.onResult(false);
		}
	}
}
