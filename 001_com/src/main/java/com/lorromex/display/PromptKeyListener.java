/*
 * While a prompt shows, watches every application key press. A key whose lower-cased character is
 * a registered hotkey passes that option's value to onSelect. Any key except space, tab and the
 * listed navigation, modifier and raw codes then dismisses the prompt.
 */
package com.lorromex.display;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Collection;

class PromptKeyListener implements AWTEventListener {
	final PromptShowTask owner;

	PromptKeyListener(PromptShowTask owner) {
		this.owner = owner;
	}

	public void eventDispatched(AWTEvent evt) {
		if (!(evt instanceof KeyEvent))
			return;
		if (evt.getID() != KeyEvent.KEY_PRESSED)
			return;
		KeyEvent keyEvent = (KeyEvent)evt;
		char key = keyEvent.getKeyChar();
		// hotkeys are stored in lower case
		char hotkey = Character.toLowerCase(key);
		// Selecting does not return early, so a hotkey that is not one of the exempt keys reports
		// its value and then also dismisses the prompt.
		if (this.owner.hotkeys.containsKey(hotkey)) {
			this.owner.onSelect.onResult(this.owner.hotkeys.get(hotkey));
		}
		// The list is rebuilt on every key press, and codes are compared as boxed Integers against
		// getKeyCode().
		Collection specialCodes = Arrays.asList(new Integer[] {
				Integer.valueOf(KeyEvent.VK_UP), Integer.valueOf(KeyEvent.VK_DOWN),
				Integer.valueOf(KeyEvent.VK_LEFT), Integer.valueOf(KeyEvent.VK_RIGHT),
				Integer.valueOf(KeyEvent.VK_SHIFT), Integer.valueOf(KeyEvent.VK_ALT),
				Integer.valueOf(KeyEvent.VK_CONTROL), Integer.valueOf(157),
				Integer.valueOf(KeyEvent.VK_END), Integer.valueOf(KeyEvent.VK_HOME),
				Integer.valueOf(KeyEvent.VK_CANCEL), Integer.valueOf(30),
				Integer.valueOf(KeyEvent.VK_ALT_GRAPH),
				Integer.valueOf(KeyEvent.VK_PRINTSCREEN),
				Integer.valueOf(263),
				Integer.valueOf(KeyEvent.VK_WINDOWS)});

		// Space and tab are matched by character, the others by key code.
		boolean dontDismiss = (key == KeyEvent.VK_SPACE || key == KeyEvent.VK_TAB || specialCodes.contains(keyEvent.getKeyCode()));
		if (!dontDismiss) {
			this.owner.dismiss();
		}
	}
}
