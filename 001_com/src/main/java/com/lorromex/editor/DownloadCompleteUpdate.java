/*
 * Event-thread step run after an update installs: sets the panel's STATE text to the
 * download-complete message with NEW_VERSION filled in, then refreshes the panel.
 */
package com.lorromex.editor;

class DownloadCompleteUpdate
  implements Runnable
{
  final DownloadNewVersionTask task;
  
  DownloadCompleteUpdate(DownloadNewVersionTask task)
  {
    this.task = task;
  }
  
  @Override
  public void run()
  {
    this.task.action.panel.getReplacements().put("STATE", this.task.action.properties.getText(this.task.action.keyPrefix + ".help.version.update.state.download", "complete").replace("NEW_VERSION", HelpDisplay.latestVersion.getVersion()));
    this.task.action.panel.refresh();
  }
}
