package com.lorromex.edit.overlay.editors.text;

class UndoTask implements Runnable {

	final TypingDocumentListener host;

	UndoTask(TypingDocumentListener host) {
		super();
		this.host = host;
	}

	@Override
	public void run() {
		// After an insert the overlay grows to its text.
		host.editor.editRecorder.acquireOperation(TextMultiEditOperation.Type).refit();
	}
	
}
