/*
 * Turns a kept range into trim marks: a mark for the part before the start and a mark for the part
 * after the end. Both are merged into the path's "-trim" marks, which are then saved.
 */
package com.lorromex.modify;

import com.lorromex.common.Logger;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.TmpDir;

public class TrimModifier implements SectionFilter
{
  public boolean isApplicable(Edit edit)
  {
    // Keeping the whole content needs no marks, so false is returned.
    if ((edit.getStart() == 0L) && (edit.getLength() == edit.getTotal()))
    {
      Logger.warn("Ignoring trim of complete content");
      return false;
    }
    try
    {
      MarkPositions marks = MarkPositions.load(TmpDir.resolve(edit.getPath() + "-trim"));
      if (edit.getStart() > 0L) {
        marks.mergeMark(new MarkPositions.Mark(0L, edit.getStart()));
      }
      // For example, start 2000, length 5000 and total 10000 give the marks (0, 2000) and (7000,
      // 3000).
      long endMS = edit.getStart() + edit.getLength();
      if (endMS < edit.getTotal()) {
        marks.mergeMark(new MarkPositions.Mark(endMS, edit.getTotal() - endMS));
      }
      marks.save();
      return true;
    }
    catch (Exception ex)
    {
      Logger.error(ex);
    }
    return false;
  }
}
