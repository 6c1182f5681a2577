package com.lorromex.modify;

import java.awt.EventQueue;

class HideWindowTask implements Runnable {
	final OverlayEditorDisplayHandler owner;

	HideWindowTask(OverlayEditorDisplayHandler owner) {
		this.owner = owner;
	}

	/**
	 * Hides the editor container; the follow-up task is queued instead of run inline.
	 */
	public void run() {
		this.owner.editor.container.setVisible(false);

		// Continue on the event queue once the window has been hidden.
		EventQueue.invokeLater(new ShowWindowTask(this));
	}

}
