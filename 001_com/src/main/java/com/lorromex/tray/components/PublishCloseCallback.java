/*
 * When the sharing window closes, this starts a named thread that re-enables tooltips after a
 * delay, so the close does not wait on it. It always returns null.
 */
package com.lorromex.tray.components;

import com.lorromex.common.ActionCallback;
import com.lorromex.common.ThreadUtils;

class PublishCloseCallback implements ActionCallback {
	final PublishClickHandler parent;

	 PublishCloseCallback(final PublishClickHandler parent) {
		this.parent = parent;
	}

	@Override
	public Object apply(final Object ignored) {
		ThreadUtils.startThread("ShareButtonsTooltipReEnabler", new ReenableShareTooltip(this));
		return null;
	}
}
