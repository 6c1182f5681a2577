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
    // Folders are loaded before authorization starts.
    this.owner.loadGoogleDocsFolders();
    this.owner.oauthHelper.authorize(new NotifyRunnable(this));
  }
}
