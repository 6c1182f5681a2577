package com.lorromex.editor.body;

import com.lorromex.SidePanel.Encoder.Listener;
import com.lorromex.common.AppletEventListener;
import com.lorromex.common.AppletParamNames;
import com.lorromex.common.Logger;

import java.awt.EventQueue;
import java.io.File;

/**
 * Hears the export applet run for the side panel: "done" hands the encoded file to the panel's
 * listener, "error" the failure unless the encode was cancelled first.
 */
class EncodeCallback implements AppletEventListener {
  final ExportEncoder owner;
  final Listener listener;

  EncodeCallback(ExportEncoder owner, Listener listener) {
    this.owner = owner;
    this.listener = listener;
  }

  public Object runCommand(String function, String... args) {
    if (!function.equals(AppletParamNames.doExport.name()) || args.length == 0)
      return null;
    Logger.info((Object) ("==== Encode status for side panel: " + args[0]));
    if (args[0].equals("done")) {
      File f = new File((String) owner.properties.get("encodeFilePath"));
      EventQueue.invokeLater(new ReusedEncodeNotifier(owner, listener, f));
    } else if (args[0].equals("error") && !owner.owner.body.cancelled) {
      EventQueue.invokeLater(new EncoderErrorNotifier(owner, listener));
    }
    return null;
  }
}
