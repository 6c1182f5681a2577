package com.lorromex.edit.overlay.editors.text;

class RedoTask implements Runnable {
	final TypingDocumentListener host;

	RedoTask(TypingDocumentListener host) {
		super();
		this.host = host;
	}

	@Override
	public void run() {
		// After a removal the overlay is fitted to its text again.
		host.editor.editRecorder.acquireOperation(TextMultiEditOperation.Type).fitToContent();
	}
	
}
