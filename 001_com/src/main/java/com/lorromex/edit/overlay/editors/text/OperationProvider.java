package com.lorromex.edit.overlay.editors.text;

/**
 * Simple class to get a text operation.
 */ 
class OperationProvider {

	final RichTextOverlayEditor editor;
	TextResizeSession current;
	
	OperationProvider (RichTextOverlayEditor editor) {
		this.editor = editor;
	}
	
	public TextResizeSession acquireOperation (TextMultiEditOperation editType) {
		
		/*
		 * Without an edit context, every request gets its own session.
		 */
		if (editor.editContext == null) {
			return new TextResizeSession(editor, editType);
		}

		// A request for a different operation closes the open session. The same operation reuses
		// the session until it has been closed.
		if ( current != null && 
				!editType.equals(current.editOperation) && 
				!current.isClosed()) {
			current.close ();
		}
		if (current == null || current.isClosed()) {
			current = new TextResizeSession(editor, editType);
		}
		
		return current;
	}
}
