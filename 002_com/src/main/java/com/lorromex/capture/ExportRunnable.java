/*
 * Reads the capture's metadata, lets the applet prepare the export with its configured type,
 * encoder, audio and webcam removal flags and maximum width, then runs an ExportTask on the
 * calling thread. Progress and results reach the JavaScript callback through a
 * ScriptStatusReporter under callbackId.
 */
package com.lorromex.capture;

import com.lorromex.CaptureMetadata;
import com.lorromex.capture.tasks.ExportTask;
import com.lorromex.common.Log;
import com.lorromex.common.ScriptStatusReporter;

import java.io.IOException;

class ExportRunnable implements Runnable {
  final ActionApplet applet;
  final String callbackId;

  ExportRunnable(ActionApplet applet, String callbackId) {
    this.applet = applet;
    this.callbackId = callbackId;
  }

  public void run() {
    final CaptureMetadata meta;
    try {
      meta = new CaptureMetadata(applet.getCapturePath());
    } catch (RuntimeException e) {
      Log.error(e);
      applet.m_jsCallBack.call(callbackId, new String[]{"exporting", "-2"});
      return;
    }

    CapturedImageHolder holder = applet
        .prepareExport(meta, applet.m_exportFileType, applet.m_exportFileEncoderUrl, applet.m_exportFileEncoderExe,
            meta.getDuration(), applet.m_removeAudio, applet.m_removeWebCam, applet.m_exportFileMaxWidth);

    // run() is called directly, so the export finishes before this method returns; the capture
    // path is read from the applet a second time here.
    new ExportTask(applet.getCapturePath(), applet.m_exportFilePath, meta.getDuration(), meta.getSize(),
        applet.m_exportFileMaxWidth, holder.stats,
        new ScriptStatusReporter(applet.m_jsCallBack, callbackId, true)).run();
  }
}
