/*
 * Cancels an edit by clearing the body's inProgress flag and then calling cancel on the capture
 * applet.
 */
package com.lorromex.editor.body;

import com.lorromex.capture.CaptureApplet;
import com.lorromex.editor.Action;

class EditCancelTask implements Action {
  final EditBody body;

  EditCancelTask(EditBody body) {
    this.body = body;
  }

  @Override
  public void perform() {
    body.inProgress = false;
    // The cast assumes the applet is a CaptureApplet; any other type throws ClassCastException.
    CaptureApplet applet = (CaptureApplet) AppletBody.getApplet();
    applet.cancel();
  }
}
