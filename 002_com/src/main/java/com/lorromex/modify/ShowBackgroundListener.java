/*
 * On each action, copies the show-background check box state into the editor's options and passes
 * them to the editor's callback; nothing is closed.
 */
package com.lorromex.modify;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowBackgroundListener implements ActionListener {
	final TextAndFontEditor editor;

	ShowBackgroundListener(TextAndFontEditor editor) {
		this.editor = editor;
	}

	public void actionPerformed(ActionEvent arg0) {
		this.editor.m_options.showBackground = this.editor.m_showBackgroundCheckBox
				.isSelected();
		this.editor.m_callback
				.apply(this.editor.m_options);
	}
}
