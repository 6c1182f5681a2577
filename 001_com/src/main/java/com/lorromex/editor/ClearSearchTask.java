/*
 * Empties the owner's search field, then, when the recordings body is showing, updates its focus
 * state passing true.
 */
package com.lorromex.editor;

import com.lorromex.editor.body.RecordingsBody;

class ClearSearchTask implements Runnable {
	final ClearSearchAction owner;
	
	ClearSearchTask(ClearSearchAction owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.field.setText("");
		if(Editor.currentBody instanceof RecordingsBody) {
			((RecordingsBody)Editor.currentBody).updateFocus(true);
		}
	}
}
