/*
 * Undoes the most recent selection of a capture and replies to a JavaScript callback. When the
 * selection's mod has a non-zero start time for the last file, the last cut mark is shifted back
 * by that offset and saved before the selection is removed. The reply is "true", the mod type name
 * (empty when there was no selection) and the output size as WIDTHxHEIGHT. Any exception sends
 * only "false".
 */
package com.lorromex.editor.body;

import com.lorromex.ModType;
import com.lorromex.capture.CaptureApplet;
import com.lorromex.common.Logger;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.MarkPositions.Mark;
import com.lorromex.modify.ModSelections.Selection;
import com.lorromex.modify.ModdedRecording;
import com.lorromex.modify.SelectionStore;

import java.awt.Dimension;

class SelectionReporter implements Runnable {
  final CaptureApplet applet;
  final String callback;
  final EditBody body;
  
  SelectionReporter(EditBody b, CaptureApplet a, String f) {
    body = b;
    applet = a;
    callback = f;
  }
  
  public void run() {
    try {
      SelectionStore store = SelectionStore.getInstance(applet.getCaptureId());
      Selection selection = store.getLastSelection();
      if (selection != null) {
        long offsetMS = store.getModFor(selection.getType()).getStartMS(store.getLastFileName());
        if (offsetMS != 0) {
          final MarkPositions cuts = ModType.cuts.getMarkPositions(applet.getCaptureId());
          if (!cuts.getMarks().isEmpty()) {
            Mark last = cuts.getMarks().last();
            // A last mark at 0 is left unchanged; otherwise, for example, a mark at 5000 with an
            // offset of 2000 moves to 3000.
            if (last.startMS != 0) {
              last.startMS -= offsetMS;
              cuts.save();
            }
          }
        }
        store.removeLast();
      }
      // Reply with true, the selection's mod and the final video's dimensions
      ModdedRecording mod = ModdedRecording.open(applet.getCaptureId());
      Dimension outputSize = mod.getOutputSize();
      String reply = outputSize.width + "x" + outputSize.height;
      String modName = selection != null ? selection.getType().name() : "";
      applet.getJsCallBack().call(callback, new String[] { "true", modName, reply });
    } catch (Exception e) {
      Logger.error(e);
      applet.getJsCallBack().call(callback, new String[] { String.valueOf(false) });
    }
  }
}
