package com.lorromex.edit.overlay.editors.text;

class RedoTask implements Runnable {
	final TypingDocumentListener host;

	RedoTask(TypingDocumentListener host) {
		super();
		this.host = host;
	}

	@Override
	public void run() {
		// Reapplies the last undone step recorded for text multi-edit operations.
		host.editor.editRecorder.getUndoManager(TextMultiEditOperation.Type).redo();
	}
	
}
