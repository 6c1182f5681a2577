/*
 * Previews an enum value while its button has focus. Gaining focus reports that value to the
 * callback and syncs the button's tab group; losing focus while the button is still showing
 * reverts to the owner's current value and selected button.
 */
package com.lorromex.edit.value.handler;

import com.lorromex.display.EditButton;
import com.lorromex.display.IndicationListener;

class EnumValueAction implements IndicationListener {
	final ValueCallback listener;
	final Enum value;
	final EnumValueHandler owner;

	EnumValueAction(EnumValueHandler owner, ValueCallback listener, Enum value) {
		this.owner = owner;
		this.listener = listener;
		this.value = value;
	}

	@Override
	public void onFocusGained(EditButton button) {
		listener.valueChanged(value, true);
		button.syncTabGroup();
	}

	@Override
	public void onFocusLost(EditButton button) {
		if (button.isShowing()) {
			listener.valueChanged(owner.currentValue, true);
			if (owner.selectedButton != null) {
				owner.selectedButton.syncTabGroup();
			}
		}
	}
}
