/*
 * Deferred task that hides the option's popup menu, but only if it is open.
 */
package com.lorromex.edit.display;

class ClosePopupTask implements Runnable {
	final TextFieldOption field;
	ClosePopupTask(TextFieldOption p) {
		field = p;
	}

	@Override
	public void run() {
		if(field.item.popup.isMenuOpen()) field.item.popup.hideMenu();
	}
}
