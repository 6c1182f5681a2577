/*
 * Key listener for the login box that treats the Escape key the same as closing the box, through
 * its callbacks' onClose.
 */
package com.lorromex.login;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EscapeKeyListener extends KeyAdapter {
	
	final LoginBox loginBox;
	
	EscapeKeyListener(LoginBox loginBox) {
		this.loginBox = loginBox;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
			loginBox.m_callbacks.onClose();	
	}

}
