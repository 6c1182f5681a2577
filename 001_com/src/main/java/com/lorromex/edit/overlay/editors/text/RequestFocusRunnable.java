package com.lorromex.edit.overlay.editors.text;

import com.lorromex.common.focus.SOMKeyboardFocusManager;

import java.awt.Component;

import javax.swing.JTextPane;

// this Runnable is used as a callback when we need to move the focus back to the
// text component

class RequestFocusRunnable implements Runnable
{
  final TextFieldEditor owner;
  final JTextPane pane;

  RequestFocusRunnable(TextFieldEditor owner, JTextPane pane)
  {
    this.owner = owner;
    this.pane = pane;
  }

  @Override
  public void run()
  {
    // Focus goes through SOMKeyboardFocusManager rather than a direct requestFocus on the pane.
    SOMKeyboardFocusManager.focusComponent((Component) this.pane);
  }
}
