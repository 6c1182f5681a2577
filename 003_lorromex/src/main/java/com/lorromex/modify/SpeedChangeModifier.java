/*
 * Stores a speed change for the edit's path as an integer under "change". Edits with zero length
 * are skipped.
 */
package com.lorromex.modify;

import com.lorromex.common.Logger;
import com.lorromex.common.PreferenceStore;

public class SpeedChangeModifier implements SectionFilter
{
  public boolean isApplicable(Edit edit)
  {
    if (edit.getLength() == 0L)
    {
      Logger.warn("Ignoring speed change with 0 len");
      return false;
    }
    // A value that is not an integer throws NumberFormatException, which is not caught here.
    int percentSlower = Integer.valueOf(edit.getValue()).intValue();
    
    PreferenceStore store = new PreferenceStore(edit.getPath());
    store.put("change", Integer.valueOf(percentSlower));
    store.save();
    return true;
  }
}
