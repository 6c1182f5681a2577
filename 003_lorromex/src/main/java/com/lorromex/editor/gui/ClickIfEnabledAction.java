/*
 * Forwards an action to the frame's action button. The button is clicked programmatically only
 * while it is enabled, so a disabled button stays inert.
 */
package com.lorromex.editor.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClickIfEnabledAction implements ActionListener {    
    final MainFrame2 frame;

    ClickIfEnabledAction(MainFrame2 frame) {
      this.frame = frame;
    }
    public void actionPerformed(ActionEvent evt) {
      if (frame.actionButton.isEnabled()){
        frame.actionButton.doClick();
      }
    }        
  }
