/*
 * Keeps the editor's input attributes in step with the caret: every caret move calls
 * syncInputAttributes with false and true.
 */
package com.lorromex.edit.overlay.editors.text;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

class CaretMoveListener implements CaretListener
{
	final RichTextOverlayEditor editor;

	CaretMoveListener (RichTextOverlayEditor richTextOverlayEditor)
	{
		editor = richTextOverlayEditor;

	}

	@Override
	public void caretUpdate (CaretEvent e)
	{
		editor.syncInputAttributes (false, true);
	}
}
