/*
 * Applies the dimension chosen in the toolbar's resize combo, looked up by its displayed text in
 * dimensionOptions.
 */
package com.lorromex.editor.body;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResolutionChangeListener implements ActionListener {
	
	final EditBody editBody;
	/** The same body, under the name ClearAndRefreshTask reads it by. */
	final EditBody settings;

	ResolutionChangeListener(EditBody editBody) {
		this.editBody = editBody;
		this.settings = editBody;
	}

	public void actionPerformed(ActionEvent e) {
			// Index 0 is treated as no choice, so nothing is applied.
			if (editBody.toolbar.getResizeCombo().getSelectedIndex() == 0) {
				return;
			}
			String choice = editBody.toolbar.getResizeCombo().getSelectedItem().toString();
			Dimension dim = editBody.dimensionOptions.get(choice);
			editBody.applyDimension(dim);
	}
}
