/*
 * Clicks the owner's default button when Enter is pressed. Every other key falls through to
 * KeyAdapter's empty handling.
 */
package com.lorromex.editor.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EnterKeyClicker extends KeyAdapter {
    final ButtonOwner owner;
    
    EnterKeyClicker(ButtonOwner owner){
      this.owner = owner;
    }
    
    @Override
    public void keyPressed(KeyEvent e) {
      if (e.getKeyCode() == KeyEvent.VK_ENTER)
        owner.defaultButton.doClick();
    }
  }
