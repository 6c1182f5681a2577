package com.lorromex.editor.gui;

class ShowPanelTask
  implements Runnable
{
  final InitTask owner;

  ShowPanelTask(InitTask o)
  {
    this.owner = o;
  }

  /**
   * Makes the progress panel visible first, then refreshes the owner.
   */
  public void run() {
    this.owner.owner.progressPanel.setVisible(true);
    this.owner.owner.refresh();
  }
}
