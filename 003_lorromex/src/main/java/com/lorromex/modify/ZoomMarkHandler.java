/*
 * Supplies zoom mark labels. Labels are always enabled, their text is always empty, and the
 * tooltip depends on the mark's length and on whether it is the start.
 */
package com.lorromex.modify;

import com.lorromex.common.MarkPositions;
import com.lorromex.display.ActionProvider;
import com.lorromex.display.MarkLabelProvider;

class ZoomMarkHandler
  implements MarkLabelProvider
{
  ZoomMarkHandler(ModSelectedZoomEditor editEz)
  {
    owner = editEz;
  }
  
  public boolean isLabelEnabled(MarkPositions.Mark mark, boolean forStart)
  {
    return true;
  }
  
  public String getLabelText(MarkPositions.Mark mark, boolean forStart)
  {
    return "";
  }
  
  public String getLabelTooltip(MarkPositions.Mark mark, boolean forStart)
  {
    // A zero-length mark is simply "Zoomed", with no time shown.
    if (mark.lenMS == 0L) {
      return "Zoomed";
    }
    // For example, 2500 ms is shown as "2.5 seconds".
    float secs = mark.lenMS / 1000.0F;
    if (forStart) {
      return String.format("Zoom start (%.1f seconds)", Float.valueOf(secs));
    }
    return String.format("Zoom finish (%.1f seconds)", Float.valueOf(secs));
  }
  
  public ActionProvider getActions()
  {
    return new ZoomStartHint(this);
  }
  
  final ModSelectedZoomEditor owner;
}
