/*
 * Applies a speed change to a section by saving it in a state store under the section's path.
 * isApplicable skips sections of zero length. Otherwise it parses the section name as an integer,
 * so "2" gives 2.0, and writes that value as both change and real change with the fit audio mode.
 */
package com.lorromex.modify;

import com.lorromex.common.Logger3;
import com.lorromex.common.StateStore;
import com.lorromex.common.TmpDir;

public class SpeedChangeMod implements SectionFilter {
    @Override
    public boolean isApplicable(EditorContext ctx) {
        if (ctx.getLengthMS() == 0) {
            Logger3.info((Object) "Ignoring speed change with 0 len");
            return false;
        }
        // A section name that is not an integer throws NumberFormatException here.
        int i = Integer.valueOf(ctx.getSectionName()).intValue();
        writeSpeedChange(ctx.getTempDir(), ctx.getName(), (double) i, ModSelectedSpeedChange.AudioSpeedChange.fit, (double) i);
        return true;
    }

    public static void writeSpeedChange(TmpDir dir, String path, double change, ModSelectedSpeedChange.AudioSpeedChange sc, double realChange) {
        StateStore store = new StateStore(dir, path);
        store.put("change", Double.valueOf(change));
        store.put("realchange", Double.valueOf(realChange));
        store.put("audioSpeedChange", sc);
        store.save();
    }
}
