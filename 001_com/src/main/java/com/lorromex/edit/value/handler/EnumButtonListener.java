/*
 * Handles activation of one enum option button: it reports that button's constant to the callback
 * with false, then calls complete.
 */
package com.lorromex.edit.value.handler;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class EnumButtonListener implements ActivationListener {
	final EnumValueHandler owner;
	final ValueCallback callback;
	final Enum value;

	EnumButtonListener(EnumValueHandler enumValueHandler, ValueCallback callback, Enum value) {
		this.owner = enumValueHandler;
		this.callback = callback;
		this.value = value;
	}

	public void onActivate(EditButton source) {
		callback.valueChanged(value, false);
		callback.complete();
	}
}
