/*
 * When run, it moves keyboard focus to the owning controller's title field.
 */
package com.lorromex.editor.gui;

class FocusRunnable
  implements Runnable
{
  final ActionPanelController owner;

  FocusRunnable(ActionPanelController publishPanel)
  {
    this.owner = publishPanel;
  }

  public void run()
  {
    this.owner.titleField.requestFocus();
  }
}
