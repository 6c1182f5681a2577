package com.lorromex.edit.overlay.editors.text;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listens for isPlaying() property changes.  When the property changes, we change the visibility of the 
 * RichTextEditorPane's caret.
 */
class CaretVisibilityListener implements PropertyChangeListener {
	final RichTextEditorPane editorPane;
	
	CaretVisibilityListener (RichTextEditorPane editorPane) {
		this.editorPane = editorPane;
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// The event's values are ignored and isPlaying is read again, so caret and selection are
		// hidden while playing and shown otherwise.
		this.editorPane.getCaret().setSelectionVisible(!this.editorPane.m_opic.isPlaying());
		this.editorPane.getCaret().setVisible(!this.editorPane.m_opic.isPlaying());
	}
}
