/*
 * After playback, rebuilds sections, queues a sidebar revalidation on the event thread, refreshes
 * playback, and enables the view switch unless at the end.
 */
package com.lorromex.editor.body;

import java.awt.EventQueue;

class PostPlayTask implements Runnable {
	final Edit2ScriptBody body;

	PostPlayTask(Edit2ScriptBody body) {
		this.body = body;
	}

	@Override
	public void run() {
		body.rebuildSections();
		EventQueue.invokeLater(new SidebarRevalidateTask(this));
		body.refreshPlayback();
		body.switchViewButton.setEnabled(!body.isAtEnd());
	}
}
