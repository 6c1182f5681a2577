/*
 * Defers section creation to the AWT event queue when the add-section button fires, passing this
 * listener so AddSectionRunnable can reach the editor body.
 */
package com.lorromex.editor.body;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

import java.awt.EventQueue;

class AddSectionButtonListener implements ActivationListener {
	@Override
	public void onActivate(EditButton button) {
		EventQueue.invokeLater(new AddSectionRunnable(this));
	}

	final Edit2ScriptBody outer;

	AddSectionButtonListener(Edit2ScriptBody outer) {
		this.outer = outer;
	}
}
