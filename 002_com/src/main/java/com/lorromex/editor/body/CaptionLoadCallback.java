/*
 * Handles the result of loading captions from a file: a message's data string is kept on the
 * upload body as statusUrl and passed to the applet, and an error shows a dialog.
 */
package com.lorromex.editor.body;

import com.lorromex.capture.CaptureApplet;
import com.lorromex.capture.tasks.MessageSink;
import com.lorromex.editor.EditorController;

class CaptionLoadCallback implements MessageSink {
  CaptionLoadCallback(UploadBody body, CaptureApplet applet){
    this.body=body;
    this.applet=applet;
  }

  final UploadBody body;
  final CaptureApplet applet;

  public void onClear() {
  }

  public void onMessage(String dataString) {
    body.statusUrl = dataString;
    applet.setCaptions("setCaptions", dataString, false);
  }

  public void onError(String error) {
    // A null error shows just the fixed text; otherwise the error follows two HTML line breaks.
    EditorController.showMessageDialog("Failed to load captions from file." + (error != null ? ("<br><br>" + error) : ""));
  }
}
