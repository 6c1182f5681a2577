/*
 * When run, removes the captions with the given name from the controller and then reloads its
 * captions list so the list shows the removal.
 */
package com.lorromex.editor.gui;

class ShowAndRefreshRunnable
  implements Runnable
{
  final String name;
  final ActionPanelController owner;

  ShowAndRefreshRunnable(ActionPanelController publishPanel, String name)
  {
    this.owner = publishPanel;
    this.name = name;
  }

  public void run()
  {
    this.owner.removeCaptions(this.name);
    this.owner.loadCaptionsList();
  }
}
