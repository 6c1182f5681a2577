/*
 * Deferred step that focuses the option's text component through the focus manager and selects all
 * its text, so typing replaces the old value.
 */
package com.lorromex.edit.display;

import com.lorromex.common.focus.SOMKeyboardFocusManager;

import java.awt.Component;

import javax.swing.text.JTextComponent;

class SelectAllTask implements Runnable {
	final OptionPopupContent host;

	SelectAllTask(OptionPopupContent p) {
		host = p;
	}

	@Override
	public void run() {
		SOMKeyboardFocusManager.focusComponent((Component) host.item.component);
		((JTextComponent) host.item.component).selectAll();
	}
}
