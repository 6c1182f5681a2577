/*
 * Copies the text and background colors picked in the preview panel into the editor's options,
 * passes those options to the editor's callback, then disposes of the dialog, so a click both
 * applies the colors and closes.
 */
package com.lorromex.modify;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColorApplyListener implements ActionListener {
	final TextAndBackgroundColorAction owner;

	final ColorPreviewPanel colors;

	ColorApplyListener(TextAndBackgroundColorAction owner, ColorPreviewPanel preview) {
		this.owner = owner;
		colors = preview;
		
	}

	public void actionPerformed(ActionEvent aArg0) {
		this.owner.editor.m_options.textColor = this.colors.getTextColor();
		this.owner.editor.m_options.backColor = this.colors.getBackgroundColor();
		this.owner.editor.m_callback
				.apply(this.owner.editor.m_options);
		this.owner.dialog.dispose();
	}

}
