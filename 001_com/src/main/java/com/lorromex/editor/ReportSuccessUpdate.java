/*
 * Event-thread step that shows the submission-done alert after the support post succeeds.
 */
package com.lorromex.editor;

class ReportSuccessUpdate
  implements Runnable
{
  final ReportSubmitTask task;
  
  ReportSuccessUpdate(ReportSubmitTask task)
  {
    this.task = task;
  }
  
  @Override
  public void run()
  {
    Alerts.showAlert(this.task.listener.properties.getText(this.task.listener.keyPrefix, "help.report.submit.done.html"));
  }
}
