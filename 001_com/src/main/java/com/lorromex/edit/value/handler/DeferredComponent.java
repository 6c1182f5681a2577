/*
 * Builds a list editor's real component on a later event-queue turn and hands it to the callback's
 * componentChanged, wrapped with 15-pixel left and right insets; it replaces the loading
 * placeholder that createEditor returned.
 */
package com.lorromex.edit.value.handler;

import com.lorromex.common.FormUtils;
import com.lorromex.display.DisplayProperties;

class DeferredComponent implements Runnable {
	final ValueCallback listener;
	final DisplayProperties properties;
	final Object value;
	final ListEditValueHandler handler;

	DeferredComponent(ListEditValueHandler handler, ValueCallback listener, DisplayProperties properties, Object value) {
		this.handler = handler;
		this.listener = listener;
		this.properties = properties;
		this.value = value;
	}

	@Override
	public void run() {
		listener.componentChanged(FormUtils.wrapWithInsets(handler.buildComponent(properties, value, listener), 0, 15, 0, 15));
    }
}
