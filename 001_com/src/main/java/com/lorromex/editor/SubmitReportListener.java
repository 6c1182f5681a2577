/*
 * Submit button handler for the feedback form: it ignores blank comments, shows an in-progress
 * alert and sends the report on a new thread. ReportSubmitTask reads this object's form,
 * properties, key prefix and support URL.
 */
package com.lorromex.editor;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.editor.gui.FeedbackPanelForm;

final class SubmitReportListener
  implements ActivationListener
{
  final FeedbackPanelForm form;
  final EditorDisplayProperties properties;
  final String keyPrefix;
  final String supportUrl;
  
  SubmitReportListener(FeedbackPanelForm form, EditorDisplayProperties properties, String keyPrefix, String supportUrl)
  {
    this.form = form;
    this.properties = properties;
    this.keyPrefix = keyPrefix;
    this.supportUrl = supportUrl;
  }
  
  @Override
  public void onActivate(EditButton button)
  {
    String comment = this.form.getTextArea().getText().trim();
    // A comment of only whitespace trims to empty and sends nothing.
    if (comment.isEmpty()) {
      return;
    }
    Alerts.showAlert(this.properties.getText(this.keyPrefix, "help.report.submit.inprogress.html"));
    new Thread(new ReportSubmitTask(this, comment)).start();
  }
}
