/*
 * Event-thread step that shows one progress value: it fills the progress message's PERCENT and
 * NEW_VERSION placeholders, stores the result as the panel's STATE replacement and refreshes. For
 * percent 42, PERCENT becomes the text 42.
 */
package com.lorromex.editor;

class DownloadProgressUpdate
  implements Runnable
{
  final int percent;
  final DownloadProgressReporter reporter;
  
  DownloadProgressUpdate(DownloadProgressReporter reporter, int percent)
  {
    this.reporter = reporter;
    this.percent = percent;
  }
  
  @Override
  public void run()
  {
    this.reporter.task.action.panel.getReplacements().put("STATE", this.reporter.task.action.properties.getText(this.reporter.task.action.keyPrefix + ".help.version.update.state.download", "progress").replace("PERCENT", String.valueOf(this.percent)).replace("NEW_VERSION", HelpDisplay.latestVersion.getVersion()));
    this.reporter.task.action.panel.refresh();
  }
}
