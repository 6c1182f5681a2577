package com.lorromex.capture;

import com.lorromex.modify.ModSelections;
import com.lorromex.modify.SelectionStore;
import com.lorromex.modify.task.EditListener;

// listens for termination of a background process so that JS can be called to report status
class PlaybackProgressListener implements EditListener {
  /**
   * Sends progress as message and percent, and "done", "cancelled" or "error" at the end.
   */
  final CaptureApplet applet; // used to get fresh data
  final String callbackId;
  final int recordingId;

  PlaybackProgressListener(CaptureApplet applet, String callbackId, int recordingId) {
    this.applet = applet;
    this.callbackId = callbackId;
    this.recordingId = recordingId;
  }

  public void onProgress(String message, int percent) {
    applet.m_jsCallBack.call(callbackId, new String[] { message, String.valueOf(percent) });
  }

  /**
   * Expects at least one stored selection, the last being the one just made. JS gets "done",
   * recording id, start, end, output name and total length.
   */
  public void onSelection(long startMS, long endMS, String outputName) {
    // get the total length from the last selection to send along with the event
    SelectionStore sels = new SelectionStore(applet.getCaptureId());
    int index = sels.getSelections().size() - 1;
    long fullLength = sels.getModFor(((ModSelections.Selection) sels.getSelections().get(index)).getType()).getDurationMS(sels.fileNameAt(index));

    applet.m_jsCallBack.call(callbackId, new String[] { "done", String.valueOf(recordingId), String.valueOf(startMS), String.valueOf(endMS), outputName, String.valueOf(fullLength) });
  }

  public void onCancelled() {
    applet.m_jsCallBack.call(callbackId, new String[] { "cancelled" });
  }

  public void onFailed() {
    applet.m_jsCallBack.call(callbackId, new String[] { "error" });
  }
}
