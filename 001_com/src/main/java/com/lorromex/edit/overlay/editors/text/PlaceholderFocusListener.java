/*
 * On focus, selects the whole text while the editor still shows the default placeholder text, so
 * the first keystroke replaces it.
 */
package com.lorromex.edit.overlay.editors.text;

import com.lorromex.edit.overlay.overlays.TextOverlay;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class PlaceholderFocusListener extends FocusAdapter
{
	final RichTextOverlayEditor editor;

	PlaceholderFocusListener (RichTextOverlayEditor richTextOverlayEditor)
	{
		super();
		editor = richTextOverlayEditor;
	}

	@Override
	public void focusGained (FocusEvent e)
	{
		// select prompt text
		RichTextEditorPane jEditorPane = (RichTextEditorPane) editor.getHandle();
		String contents = jEditorPane.getText();
		if (contents.equals (TextOverlay.getDefaultText()))
		{
			jEditorPane.setSelectionStart (0);
			jEditorPane.setSelectionEnd (jEditorPane.getText().length());
			// Removing itself after the first match means later focus gains leave the user's
			// selection alone.
			jEditorPane.removeFocusListener (this);
		}
	}
}
