/*
 * Handles an action event by resetting the host's panel; the event's own details are not used.
 */
package com.lorromex.modify;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionDelegateListener
  implements ActionListener
{
  ActionDelegateListener(EditorHost host)
  {
    owner = host;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    owner.panel.reset();
  }
  
  final EditorHost owner;
}
