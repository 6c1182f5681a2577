package com.lorromex.edit.overlay.editors.text;

class UndoTask implements Runnable {

	final TypingDocumentListener host;

	UndoTask(TypingDocumentListener host) {
		super();
		this.host = host;
	}

	@Override
	public void run() {
		// Undoes the most recent step recorded for text multi-edit operations.
		host.editor.editRecorder.getUndoManager(TextMultiEditOperation.Type).undo();
	}
	
}
