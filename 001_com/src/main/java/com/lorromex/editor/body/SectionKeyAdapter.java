package com.lorromex.editor.body;

import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SectionKeyAdapter extends KeyAdapter {
	public void keyPressed(KeyEvent e) {
		if ((e.getKeyCode() == KeyEvent.VK_RIGHT)
				|| (e.getKeyCode() == KeyEvent.VK_N)) {
			// The event is consumed only when the "nextsection" control performs its action.
			// Listeners that check isConsumed then skip it.
			if (outer.recorderControls.getItem("nextsection").performAction((InputEvent) e)) {
				e.consume();
			}
		} else if ((e.getKeyCode() == KeyEvent.VK_DELETE)
				|| (e.getKeyCode() == KeyEvent.VK_R)
				|| (e.getKeyCode() == KeyEvent.VK_LEFT)) {
			// Same rule for the "redosection" shortcut with Delete, R or Left.
			if (outer.recorderControls.getItem("redosection").performAction((InputEvent) e)) {
				e.consume();
			}
		}
	}

	final Edit2ScriptBody outer;

	SectionKeyAdapter(Edit2ScriptBody edit2ScriptBody) {
		outer = edit2ScriptBody;
	}
}
