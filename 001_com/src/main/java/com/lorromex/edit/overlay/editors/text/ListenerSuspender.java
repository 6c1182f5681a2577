/*
 * Temporarily detaches the rich text editor's document listener, its caret listener and,
 * optionally, its overlay value listener, then reattaches them on close, so it is used in
 * try-with-resources around programmatic edits. Only listeners found attached at construction are
 * removed and later restored, so a suspension never adds a listener that was absent. Closing can
 * also close the active overlay edit control window.
 */
package com.lorromex.edit.overlay.editors.text;

import com.lorromex.edit.display.OverlayEditControl;
import com.lorromex.edit.overlay.ValueSetter;
import com.lorromex.edit.overlay.overlays.RichTextOverlay;

import java.util.Arrays;

import javax.swing.event.CaretListener;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;

class ListenerSuspender implements AutoCloseable
{
	// Suspend document change listeners while making programmatic changes when 
	// the user may be active
	//
	DocumentListener savedDocumentListener = null;
	CaretListener savedCaretListener = null;

	ValueSetter savedEditorListener;
	boolean restoreEditControl;
	RichTextOverlayEditor editor;

	ListenerSuspender (RichTextOverlayEditor editor, boolean suspendEditorListener, boolean restoreEditControl)
	{
		this.restoreEditControl = restoreEditControl;
		this.editor = editor;
		Document doc = ((RichTextEditorPane) editor.getHandle()).getDocument();
		DocumentListener docListener = editor.getDocumentListener();

		// Checking membership first leaves savedDocumentListener null when the listener was not
		// attached, so close adds nothing back.
		if (Arrays.asList (((AbstractDocument) doc).getDocumentListeners()).contains (docListener))
		{
			savedDocumentListener = docListener;
			((AbstractDocument) doc).removeDocumentListener (docListener);
		}
		CaretListener caretListener = editor.getCaretListener();

		if (Arrays.asList (((RichTextEditorPane) editor.getHandle()).getCaretListeners()).contains (caretListener))
		{
			savedCaretListener = caretListener;
			((RichTextEditorPane) editor.getHandle()).removeCaretListener (caretListener);
		}
		ValueSetter listener = editor.createListener();
		// The lookup uses equality with a freshly created listener, so a listener is removed and
		// restored only when the registered one equals it.
		if (suspendEditorListener && Arrays.asList (((RichTextOverlay) editor.getOverlay()).getListeners()).contains (listener))
		{
			savedEditorListener = listener;
			((RichTextOverlay) editor.getOverlay()).removeListener (savedEditorListener);
		}
	}

	@Override
	public void close()
	{
		if (savedDocumentListener != null)
		{
			((RichTextEditorPane) editor.getHandle()).getDocument().addDocumentListener (savedDocumentListener);
		}
		if (savedCaretListener != null)
		{
			((RichTextEditorPane) editor.getHandle()).addCaretListener (savedCaretListener);
		}
		if (savedEditorListener != null)
		{
			((RichTextOverlay) editor.getOverlay()).addListener (savedEditorListener);
		}
		if (restoreEditControl)
		{
			OverlayEditControl.closeActiveControlWindow();
		}
	}
}
