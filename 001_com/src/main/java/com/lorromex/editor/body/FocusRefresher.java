/*
 * When the body gains focus, asks it for its focused button and ignores the returned value.
 */
package com.lorromex.editor.body;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusRefresher extends FocusAdapter {
	final RecordingsBody body;

	FocusRefresher(RecordingsBody body) {
		this.body = body;
	}

	@Override
	public void focusGained(FocusEvent e) {
		body.getFocusedButton();
	}
}
