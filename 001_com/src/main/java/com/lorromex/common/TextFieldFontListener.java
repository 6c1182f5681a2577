/*
 * Calls the owner's updateFont on every insert, removal or attribute change, so it runs after each
 * document edit.
 */
package com.lorromex.common;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class TextFieldFontListener implements DocumentListener {
	final JTextFieldCheckFont owner;

	TextFieldFontListener(JTextFieldCheckFont owner) {
		this.owner = owner;
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		owner.updateFont();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		owner.updateFont();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		owner.updateFont();
	}
}
