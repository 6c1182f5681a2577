package com.lorromex.democreator;

import java.awt.event.FocusAdapter;

/**
 * Focus listener of the script area that leaves both focus events to the text area itself: the
 * text is saved as it changes, by ScriptAreaDocumentListener.
 */
class FocusNoOpListener extends FocusAdapter {
	final DemoEditor editor;

	FocusNoOpListener(DemoEditor editor) {
		this.editor = editor;
	}
}
