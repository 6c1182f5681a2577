/*
 * Receives encode requests from the side panel and runs them as an export through an ActionApplet
 * loaded on a new thread. start copies the side panel's properties into applet parameters,
 * renaming keys that begin with "encode" to "export". It then either reuses an existing output
 * file or launches the encode, with listener notifications sent through the event queue. cancel
 * sets the shared cancelled flag on the owner's body and interrupts the thread that start stored
 * there.
 */
package com.lorromex.editor.body;

import com.lorromex.OverlayUtils;
import com.lorromex.capture.ActionApplet;
import com.lorromex.common.AppletParamNames;
import com.lorromex.common.Logger;
import com.lorromex.common.TmpDir;
import com.lorromex.editor.AppletLoader;
import com.lorromex.editor.AppletParams;
import com.lorromex.editor.EditorDisplayProperties;

import java.awt.EventQueue;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class ExportEncoder implements com.lorromex.SidePanel.Encoder {
  final SidePanelApplication owner;

  /**
   * Holds the latest properties from setProperties; start adds encodeFilePath when it is absent,
   * so that path stays set for later calls.
   */
  Map properties;

  ExportEncoder(SidePanelApplication i) {
    owner = i;
    properties = new HashMap();
  }

  public void setProperties(Map p) {
    // Replaces the map's contents rather than merging, so keys from an earlier call do not remain.
    properties.clear();
    properties.putAll(p);
  }

  public void start(final com.lorromex.SidePanel.Encoder.Listener listener) {
    try {
      Logger.info((Object) "==== Got encode start from side panel.");
      OverlayUtils.setEnabled(false);
      owner.body.cancelled = false;

      EditorDisplayProperties disp = new EditorDisplayProperties(owner.body.displayProperties);
      AppletParams props = new AppletParams(disp);

      if (!properties.containsKey("encodeFilePath")) {
        String fileType = props.getParam(AppletParamNames.exportFileType);
        if (fileType == null)
          fileType = "mp4";
        // The file type is lowercased for the extension, so "MP4" gives a name ending
        // ".encode.mp4"; mp4 is used when no type is set.
        String fname = TmpDir.forSession(owner.tempPath).getPath() + owner.tempPath + ".encode." + fileType.toLowerCase();
        properties.put("encodeFilePath", fname);
      }

      // Skip encoding when told to reuse a previous encode that still exists
      if (properties.containsKey("encodeReusePrevious") && ((String) properties.get("encodeReusePrevious")).equalsIgnoreCase("true")) {
        String fname = (String) properties.get("encodeFilePath");
        File f = new File(fname);
        // If reuse is requested but the file no longer exists, start falls through and encodes
        // normally.
        if (f.exists()) {
          Logger.info((Object) "Previous file found and told to use it so we'll skip encoding.");
          EventQueue.invokeLater(new ReusedEncodeNotifier(this, listener, f));
          return;
        }
      }

      for (Iterator iter = properties.entrySet().iterator(); iter.hasNext(); ) {
        Map.Entry entry = (Map.Entry) iter.next();
        try {
          String javaParamName = (String) entry.getKey();
          if (javaParamName.startsWith("encode")) {
            // Only the first "encode" is replaced, so "encodeFilePath" becomes "exportFilePath",
            // which must name an AppletParamNames constant.
            javaParamName = javaParamName.replaceFirst("encode", "export");
          }
          props.setParam(AppletParamNames.valueOf(javaParamName), (String) entry.getValue());
        } catch (Exception e) {
          // A key that matches no parameter name, or a value that is not a string, is logged and
          // skipped without stopping the encode.
          Logger.warn("Failed to set encoder property: " + (String) entry.getKey());
        }
      }
      // doExport is set after the copied properties, so the loaded applet runs in export mode.
      props.setParam(AppletParamNames.doExport, AppletParamNames.doExport.name());
      AppletLoader loader = new AppletLoader(props, ActionApplet.class, new EncodeCallback(this, listener));

      // The thread is stored on the owner's body so that cancel can interrupt it.
      owner.body.encodeThread = new Thread(new EncodeRunner(this, loader));
      owner.body.encodeThread.start();
    } catch (Exception e) {
      Logger.error("Error trying to start encode.", e);
      EventQueue.invokeLater(new EncoderErrorNotifier(this, listener));
    }
  }

  public void pause(boolean pause) {
    OverlayUtils.setEnabled(pause);
  }

  public void cancel() {
    Logger.info((Object) "==== Got encode cancel from side panel.");
    OverlayUtils.setEnabled(false);
    // The next call to start resets this flag to false.
    owner.body.cancelled = true;
    if (owner.body.encodeThread != null) {
      owner.body.encodeThread.interrupt();
    }
  }
}
