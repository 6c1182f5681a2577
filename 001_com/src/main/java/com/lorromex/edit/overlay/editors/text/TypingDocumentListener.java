/*
 * Reacts to every document change in the rich text editor by joining the current Type edit
 * operation, reapplying font margins and flagging a pending update for the shared
 * TypingCommitTask, which is queued on the event thread. Inserts also queue an UndoTask and
 * removals a RedoTask, each after the commit task.
 */
package com.lorromex.edit.overlay.editors.text;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class TypingDocumentListener implements DocumentListener
{
	final RichTextOverlayEditor editor;
	boolean pendingUpdate;
	Runnable commitTask;

	TypingDocumentListener (RichTextOverlayEditor richTextOverlayEditor)
	{
		editor = richTextOverlayEditor;
		pendingUpdate = false;
		commitTask = new TypingCommitTask (this);
	}

	@Override
	public void insertUpdate (DocumentEvent e)
	{
		// Prepare to type the first character...
		editor.editRecorder.acquireOperation (TextMultiEditOperation.Type);
		editor.applyFontMargins ((RichTextEditorPane) editor.getHandle());
		// The flag is set before queuing, so when several edits arrive before the event thread
		// runs, the first commit task clears it and the later queued runs return early.
		pendingUpdate = true;
		SwingUtilities.invokeLater (commitTask);
		SwingUtilities.invokeLater (new UndoTask (this));
	}

	@Override
	public void removeUpdate (DocumentEvent e)
	{
		editor.editRecorder.acquireOperation (TextMultiEditOperation.Type);
		editor.applyFontMargins ((RichTextEditorPane) editor.getHandle());
		pendingUpdate = true;
		SwingUtilities.invokeLater (commitTask);
		SwingUtilities.invokeLater (new RedoTask (this));
	}

	@Override
	public void changedUpdate (DocumentEvent e)
	{
		editor.editRecorder.acquireOperation (TextMultiEditOperation.Type);
		editor.applyFontMargins ((RichTextEditorPane) editor.getHandle());
		pendingUpdate = true;
		SwingUtilities.invokeLater (commitTask);
	}
}
