/*
 * Timer handler that stops the body's reload timer before starting a load, so each timer start
 * gives one load.
 */
package com.lorromex.editor.body;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReloadTimerListener implements ActionListener {
	final RecordingsBody body;

	ReloadTimerListener(RecordingsBody body) {
		this.body = body;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		body.reloadTimer.stop();
		body.startLoad();
	}
}
