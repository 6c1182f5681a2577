/*
 * Timer action that ends a typing session: while the editor is marked updating, it clears the
 * flag, updates the document, stops the timer and closes the Type operation.
 */
package com.lorromex.edit.overlay.editors.text;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TypingTimeoutListener implements ActionListener
{
	final RichTextOverlayEditor editor;

	TypingTimeoutListener (RichTextOverlayEditor richTextOverlayEditor)
	{
		editor = richTextOverlayEditor;

	}

	@Override
	public void actionPerformed (ActionEvent e)
	{
		if (editor.updating)
		{
			editor.updating = false;
			editor.updateDocument (false, false);
			editor.caretTimer.stop();
			editor.editRecorder.acquireOperation (TextMultiEditOperation.Type).close();
		}
	}
}
