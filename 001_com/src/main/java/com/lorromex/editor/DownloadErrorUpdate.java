/*
 * Event-thread step run when installing an update throws: sets STATE to the download error
 * message, with NEW_VERSION filled in, and refreshes the panel.
 */
package com.lorromex.editor;

class DownloadErrorUpdate
  implements Runnable
{
  final DownloadNewVersionTask task;
  
  DownloadErrorUpdate(DownloadNewVersionTask task)
  {
    this.task = task;
  }
  
  @Override
  public void run()
  {
    this.task.action.panel.getReplacements().put("STATE", this.task.action.properties.getText(this.task.action.keyPrefix + ".help.version.update.state.download", "error").replace("NEW_VERSION", HelpDisplay.latestVersion.getVersion()));
    this.task.action.panel.refresh();
  }
}
