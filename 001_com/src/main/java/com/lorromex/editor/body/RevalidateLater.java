/*
 * Deferred task that lays out and repaints the content panel and restores the default cursor; it
 * does nothing if the panel is null.
 */
package com.lorromex.editor.body;

import java.awt.Cursor;

class RevalidateLater implements Runnable {
	final RecordingsBody body;

	RevalidateLater(RecordingsBody body) {
		this.body = body;
	}

	@Override
	public void run() {
		if (body.contentPanel == null) {
			return;
		}
		body.contentPanel.validate();
		body.contentPanel.repaint();
		body.contentPanel.setCursor(Cursor.getDefaultCursor());
	}
}
