/*
 * Forwards edit-task events to the applet's JS callback under commandName. Progress is sent as
 * filename and time, and a finished selection as a six-field "done" message. Cancellation and
 * failure each send a single word.
 */
package com.lorromex.editor.body;

import com.lorromex.capture.CaptureApplet;
import com.lorromex.modify.ModSelections.Selection;
import com.lorromex.modify.SelectionStore;
import com.lorromex.modify.task.EditListener;

class ExportProgressListener implements EditListener {
  final EditBody body;
  final CaptureApplet applet;
  final String commandName;
  final String tag;

  ExportProgressListener(EditBody body, CaptureApplet applet,
      String commandName, String tag) {
    this.body = body;
    this.applet = applet;
    this.commandName = commandName;
    this.tag = tag;
  }

  @Override
  public void onProgress(String filename, int time) {
    applet.getJsCallBack().call(commandName,
        new String[] { filename, String.valueOf(time) });
  }

  @Override
  public void onSelection(long startMS, long lengthMS, String label) {
    SelectionStore store = SelectionStore.getInstance(
        applet.getCaptureId());
    // The message describes the last stored selection, so at least one selection must be in the
    // store.
    int i = store.getSelections().size() - 1;
    
    // The value is the duration in milliseconds of the last selection's file, taken from the mod
    // registered for that selection's type.
    long projFileHash = store.getModFor(((Selection) store.getSelections().get(i))
        .getType()).getDurationMS(store.fileNameAt(i));
    // Field order is the message format: "done", tag, start, length, label, the last mod's
    // duration.
    applet.getJsCallBack().call(commandName, new String[] {"done",
        tag,
        String.valueOf(startMS),
        String.valueOf(lengthMS),
        label,
        String.valueOf(projFileHash)});
  }

  @Override
  public void onCancelled() {
    // Cancellation and failure carry no other fields, so receivers only see args[0].
    applet.getJsCallBack().call(commandName, new String[] {"cancelled"});
  }

  @Override
  public void onFailed() {
    applet.getJsCallBack().call(commandName, new String[] {"error"});
  }
}
