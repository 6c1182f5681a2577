/*
 * Saves a speed change. A host at position 0 is ignored and false is returned. Otherwise the label
 * is parsed as a percent and saved under "change" in a property store named by the title. A
 * non-integer label throws NumberFormatException before anything is saved.
 */
package com.lorromex.modify;

import com.lorromex.common.Log;
import com.lorromex.common.PropertyStore;

public class SpeedChangeHandler
implements Recorder {
    public boolean apply(ModifyHost h) {
        if (h.getPosition() == 0L) {
            Log.debug((Object)("Ignoring speed change with 0 len"));
            return false;
        }
        int percent = Integer.valueOf(h.getLabel());
        PropertyStore store = new PropertyStore(h.getTitle());
        store.put("change", (Object)percent);
        store.save();
        return true;
    }
}
