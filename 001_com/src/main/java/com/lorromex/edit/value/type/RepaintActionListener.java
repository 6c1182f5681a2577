/*
 * Repaints the entire window holding the toggle button after each action, so parts of the window
 * beyond the button show the new state.
 */
package com.lorromex.edit.value.type;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

class RepaintActionListener implements ActionListener {
	final ToggleButtonValueHandler owner;
	final JToggleButton button;
	
	RepaintActionListener(ToggleButtonValueHandler owner, JToggleButton button) {
		this.owner = owner;
		this.button = button;
	}

	@Override
   public void actionPerformed(ActionEvent action) {
		SwingUtilities.getWindowAncestor(button).repaint();
   }
}
