package com.lorromex.captions;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class MinSizeResetListener extends ComponentAdapter {
	final CaptionEditor editor;

	MinSizeResetListener(CaptionEditor editor) {
		this.editor = editor;
	}
	
	public void componentResized(ComponentEvent e) {
		// Reset the minimum size so the text area follows every resize of its parents.
		editor.textArea.setMinimumSize(new Dimension(0, 0));
	}
}
