package com.lorromex.editor.gui;

class RefreshRunnable
  implements Runnable
{
  final ActionPanelController owner;

  RefreshRunnable(ActionPanelController publishPanel)
  {
    this.owner = publishPanel;
  }

  public void run()
  {
    // Folders are loaded first; then picking another account in the bound select box reloads them.
    this.owner.loadGoogleDocsFolders();
    this.owner.accountChooser.setOnSelected(new NotifyRunnable(this));
  }
}
