package com.lorromex.editor.gui;

class FocusRunnable
  implements Runnable
{
  final PublishPanel owner;

  FocusRunnable(PublishPanel publishPanel)
  {
    this.owner = publishPanel;
  }

  public void run()
  {
    // Gives the title field keyboard focus when run.
    this.owner.titleField.requestFocus();
  }
}
