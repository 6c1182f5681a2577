package com.lorromex.display;

import java.awt.Rectangle;
import java.awt.event.AWTEventListener;
import java.util.Map;

import com.lorromex.common.AwtGlobalState;
import com.lorromex.common.ResultCallback;

/**
 * Runs once the prompt window is shown and keeps watching input until the next hide.
 */
class PromptShowTask implements Runnable {
	final ResultCallback callback;
	final Map hotkeys;
	final ResultCallback onSelect;
	final boolean keepOpen;
	final Rectangle rect;
	final ToolTipService service;

	PromptShowTask(ToolTipService service, ResultCallback callback, Map hotkeys, ResultCallback onSelect, boolean keepOpen, Rectangle rect) {
		this.service = service;
		this.callback = callback;
		this.hotkeys = hotkeys;
		this.onSelect = onSelect;
		this.keepOpen = keepOpen;
		this.rect = rect;
	}

	public void run() {
		if (callback != null) {
			// The callback hears true on show and false in PromptCleanupTask.
			callback.onResult(true);
		}
		
		// Watch for key selections, and treat other keys as a signal to dismiss the prompt
		AWTEventListener keyListener = new PromptKeyListener(this);
		
		// Watch for mouse events in order to treat them as a signal to dismiss
		AWTEventListener mouseListener = new PromptMouseListener(this);
		
		AwtGlobalState.addGlobalListener(keyListener, true);
		AwtGlobalState.addGlobalListener(mouseListener, false);
		// The listeners are removed on the next hide that reaches the listener stage.
		service.addHideListenerOnce(new PromptCleanupTask(this, keyListener, mouseListener));
	}

	/**
	 * Clears suppression first, because hide does nothing while suppressed.
	 */
	void dismiss() {
		service.suppressed = false;
		service.hide(true);
	}
}
