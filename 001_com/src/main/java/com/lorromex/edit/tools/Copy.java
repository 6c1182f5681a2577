/*
 * Copy tool: it stores the chosen span of the selections as paste data and clears the system
 * clipboard, without adding any selection, so createSelection returns false in every case and no
 * final undo is saved.
 */
package com.lorromex.edit.tools;

import com.lorromex.edit.ModEditTool;
import com.lorromex.common.ClipboardUtil;
import com.lorromex.common.Pair;
import com.lorromex.common.TimeSpan;
import com.lorromex.edit.ModEditTool.DoSaveFinalUndo;
import com.lorromex.edit.ModEditToolBase;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.PasteInfo;

public class Copy extends ModEditToolBase {
  @Override
  public Pair getDefaultRange(Overlay overlay) {
    // The tool starts with an empty range, 0 to 0.
    return new Pair(0L, 0L);
  }

  @Override
  public ModEditTool.DoSaveFinalUndo getFinalUndo() {
    return ModEditTool.DoSaveFinalUndo.no;
  }

  @Override
  public boolean createSelection(ModSelections selections, String typeName, TimeSpan targetSpan) {
    // A zero-length span copies nothing and leaves the stored paste data as it was.
    if (targetSpan.getEnd() == 0)
      return false;
    PasteInfo.setClipboard(new PasteInfo(selections, targetSpan));
    ClipboardUtil.clearClipboard();
    return false;
  }
}
