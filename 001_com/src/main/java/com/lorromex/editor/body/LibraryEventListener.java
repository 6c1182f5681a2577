/*
 * Queues a focus update on the event thread after an undelete or a finished SOM import.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.EditorEventListener;

import java.awt.EventQueue;

class LibraryEventListener implements EditorEventListener {
	final RecordingsBody body;

	LibraryEventListener(RecordingsBody body) {
		this.body = body;
	}

	@Override
	public void onEvent(String arg, String... param) {
		boolean doUpdate = false;
		if (arg.equals("doUnDelete")) {
			doUpdate = true;
		} else if (arg.equals("doSOMImport") && param[0].equals("done")) {
			doUpdate = true;
		}
		if (doUpdate) {
			EventQueue.invokeLater(new UpdateFocusLater(this));
		}
	}
}
