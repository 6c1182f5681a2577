/*
 * Makes Enter act like a click on the email share panel's email button; doClick fires the button's
 * listeners as a real click would.
 */
package com.lorromex.editor.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EnterKeyListener extends KeyAdapter {
  final EmailSharePanel target;

  EnterKeyListener(EmailSharePanel target) {
    this.target = target;
  }

  @Override
  public void keyPressed(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
      this.target.emailButton.doClick();
    }
  }
}
