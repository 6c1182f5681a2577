/*
 * Shows or hides the side text panel on each action and resizes the preview panel to match the new
 * visibility.
 */
package com.lorromex.doc;

import com.lorromex.common.focus.SOMKeyboardFocusManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleKeyboardActionListener implements ActionListener {
	ToggleKeyboardActionListener(final PageEditPanel dialog, final Dimension size) {
		super();
		this.dialog = dialog;
		this.size = size;
	}

	@Override
	public void actionPerformed(final ActionEvent event) {
		if (this.dialog.sideTextPanel.isVisible()) {
			this.dialog.sideTextPanel.setVisible(false);
		} else {
			this.dialog.sideTextPanel.setVisible(true);
			// Focus moves to the text area only when the panel is shown, so typing goes straight
			// into it.
			SOMKeyboardFocusManager.focusComponent((Component) this.dialog.sideTextArea);
		}
		// The new size is derived from the fixed base size given at construction and the current
		// visibility, so repeated toggles do not add up.
		final Dimension newSize = this.dialog.sizeCalculator.getRenderSize(this.size, this.dialog.sideTextPanel.isVisible());
		// Both preferred size and current size are set, so the preview changes at once and keeps
		// that size in later layouts.
		this.dialog.previewPanel.setPreferredSize(newSize);
		this.dialog.previewPanel.setSize(newSize);
	}

	final Dimension size;
	final PageEditPanel dialog;
}
