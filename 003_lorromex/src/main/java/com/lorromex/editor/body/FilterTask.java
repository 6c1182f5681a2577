/*
 * Rebuilds the edit body's history panel for a filter. "Overlays" keeps only overlay-image
 * entries, "Last N" keeps the first N entries in list order, and any other value keeps them all.
 * Each kept entry's html is regenerated before its panel is re-added, and the edit list is
 * refreshed with the matching overlays-only flag. The finally block restores the default cursor
 * that CursorWaitCallback set, even if a step throws.
 */
package com.lorromex.editor.body;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.List;

class FilterTask implements Runnable {
  final CursorWaitCallback owner;

  final String filter;

  FilterTask(CursorWaitCallback owner,
      String filter) {
    this.owner = owner;
    this.filter = filter;
  }

  @Override
  public void run() {
    try {
      // first, clean out all the old entries
      owner.body.toolbar.getHistoryPanel().removeAll();
      // now, pick out the entries we're interested in
      List selects = new ArrayList();
      for (ToolEntry entry : 
          owner.body.entries) {
        if (filter.equals("Overlays")) {
          if (entry.toolType != EditBody.ToolType.overlayimg) {
            continue;
          }
        }

        // The overlay flag passed here matches the one stored in overlaysOnly further down, so
        // entry html and edit list agree.
        owner.body.updateEntryHtml(entry, filter.equals("Overlays"), false);
        entry.panel.updateText();
        selects.add(entry);
      }
      // if the "Last" option what to do
      boolean ifLast = false;
      // Given "Last 5", the split yields "5", lastCount becomes 5, and the list is cut to its
      // first five entries. A non-number throws, but the cursor is still reset.
      if (filter.startsWith("Last ")) {
        int lastNum = Integer
            .valueOf(filter.split(" ", 2)[1]
                .toString());
        owner.body.lastCount = lastNum;
        // With fewer than N entries, all of them are kept.
        if (selects.size() >= lastNum) {
          selects = selects.subList(0,
              lastNum);
        }
      } else {
        // lastCount of -1 means no "Last" filter is active. Leaving an earlier "Last" filter sets
        // ifLast, which reruns playback at the end.
        ifLast = owner.body.lastCount != -1;
        owner.body.lastCount = -1;
      }
      // second pass, add the selected panels
      for (ToolEntry entry : (List<ToolEntry>)selects) {
        owner.body.toolbar.getHistoryPanel().add(
            entry.panel.getPanel());
      }
      if (!filter.equals("Overlays")) {
        owner.body.overlaysOnly = false;
        owner.body.refreshEditList();
      } else {
        owner.body.overlaysOnly = true;
        owner.body.refreshEditList();
      }
      if (ifLast) {
        owner.body.playback();
      }
    } finally {
      // back to auto-pointer
      owner.body.panel.setCursor(Cursor
          .getDefaultCursor());
    }
  }
}
