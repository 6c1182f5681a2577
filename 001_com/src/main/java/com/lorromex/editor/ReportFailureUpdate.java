/*
 * Event-thread step that shows the submission-failed alert after the support post throws.
 */
package com.lorromex.editor;

class ReportFailureUpdate
  implements Runnable
{
  final ReportSubmitTask task;
  
  ReportFailureUpdate(ReportSubmitTask task)
  {
    this.task = task;
  }
  
  @Override
  public void run()
  {
    Alerts.showAlert(this.task.listener.properties.getText(this.task.listener.keyPrefix, "help.report.submit.failed.html"));
  }
}
