/*
 * When focus is gained and the recordings body is showing, updates its focus state passing false.
 */
package com.lorromex.editor;

import com.lorromex.editor.body.RecordingsBody;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class RecordingsFocusListener extends FocusAdapter {
	
	@Override
	public void focusGained(FocusEvent e) {
		if(Editor.currentBody instanceof RecordingsBody) {
			((RecordingsBody)Editor.currentBody).updateFocus(false);
		}
	}
}
