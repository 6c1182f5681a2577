/*
 * Text callback for an account choice. A non-null value becomes the owner's selected email, the
 * listener is told the outcome, and the dialog is closed last.
 */
package com.lorromex.editor;

class FileChooserCallback implements com.lorromex.editor.gui.TextCallback {
	
	final AccountChooser owner;
	final BooleanResultListener listener;

	FileChooserCallback(AccountChooser owner, BooleanResultListener listener){
		this.owner = owner;
		this.listener = listener;
	}
	
	public void accept(String value) {
	
		if(value != null){
			// A null value leaves the previous selection in place.
			owner.selectedEmail = value;
		}
		
		// The listener receives true exactly when no value came back.
		listener.onResult(value == null);
		
		com.lorromex.editor.EditorController.hideDialog();
	}
	
}
