package com.lorromex.editor.body;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens to the edit body's resolution combo: the chosen size is applied, then the body's panel
 * is built again on a later turn so every control shows the new size.
 */
class ResolutionComboListener implements ActionListener {
	final ResolutionChangeListener owner;

	ResolutionComboListener(ResolutionChangeListener owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.actionPerformed(e);
		EventQueue.invokeLater(new ClearAndRefreshTask(this));
	}
}
