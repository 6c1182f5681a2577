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
   * Brings the upload button back first, then starts the upload again.
   */
  public void run() {
    this.owner.owner.uploadButton.setVisible(true);
    this.owner.owner.upload();
  }
}
