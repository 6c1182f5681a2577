package com.lorromex.capture;

import com.lorromex.ModType;
import com.lorromex.common.Log;
import com.lorromex.common.MarkPositions;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.ModifiedMediaSource;
import com.lorromex.modify.SelectionStore;

import java.awt.Dimension;

// removes the last selection of a capture in the background, passing the results back out to JS when done
class ApplyCutTask implements Runnable {
  /**
   * Capture whose last selection is removed; its id keys both the selections and the cut marks.
   */
  final CaptureApplet applet; // capture with the cut
  final String callbackId; // callback to use when done

  ApplyCutTask(CaptureApplet applet, String callbackId) {
    this.applet = applet;
    this.callbackId = callbackId;
  }

  /**
   * Reports "true", the removed selection's type name and the new size such as "1280x720", or only
   * "false" on any exception.
   */
  public void run() {
    try {
      SelectionStore sels = new SelectionStore(applet.getCaptureId());
      ModSelections.Selection selToCancel = sels.getLastSelection();
      if (selToCancel != null) {
        // move the last cut mark back by the time shift of the removed selection
        long diff = sels.getModFor(selToCancel.getType()).getStartMS(sels.getLastFileName());
        if (diff != 0) {
          MarkPositions marks = ModType.cuts.loadMarks(applet.getCaptureId());
          if (!marks.getMarks().isEmpty()) {
            MarkPositions.Mark last = marks.getMarks().last();
            // A mark starting at zero is left in place.
            if (last.startMS != 0) {
              last.startMS -= diff;
              marks.save();
            }
          }
        }
        // Removed only after the mark is shifted and saved.
        sels.removeLast();
      }
      Dimension size = new ModifiedMediaSource(applet.getCaptureId(), sels).getCurrentSize();
      String sizeStr = size.width + "x" + size.height;
      applet.m_jsCallBack.call(callbackId, new String[] { "true", selToCancel != null ? selToCancel.getType().name() : "", sizeStr });
    } catch (Exception e) {
      Log.exception(e);
      applet.m_jsCallBack.call(callbackId, new String[] { "false" });
    }
  }
}
