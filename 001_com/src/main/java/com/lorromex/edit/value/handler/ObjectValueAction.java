/*
 * Commits a list value when its button is activated: it reports the value to the callback, then
 * signals completion through complete.
 */
package com.lorromex.edit.value.handler;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class ObjectValueAction implements ActivationListener {
	final ValueCallback listener;
	final Object value;
	final ListEditValueHandler handler;

	ObjectValueAction(ListEditValueHandler handler, ValueCallback listener, Object value) {
		this.handler = handler;
		this.listener = listener;
		this.value = value;
	}

	@Override
	public void onActivate(EditButton button) {
		listener.valueChanged(value, true);
		listener.complete();
    }
}
