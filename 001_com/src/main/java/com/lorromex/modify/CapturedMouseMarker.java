/*
 * Reads captured mouse frames through MouseFileReader and marks each frame it returns as dirty;
 * nextFrame goes through the same path, so frames read as timed values are marked too.
 */
package com.lorromex.modify;

import com.lorromex.CapturedMouse;
import com.lorromex.MouseFileReader;
import com.lorromex.TimedValue;
import com.lorromex.common.TmpDir;

class CapturedMouseMarker extends MouseFileReader {
    final ModifyItemFactory owner;

    CapturedMouseMarker(ModifyItemFactory instance, TmpDir tmpDir, String movieName,
            long timeMS) {
        super(tmpDir, movieName, timeMS);
        owner = instance;
    }

    @Override
    public CapturedMouse readMouse() {
        CapturedMouse mo = super.readMouse();
        // At end of data, null is returned with nothing marked.
        if (mo == null) {
            return null;
        }
        mo.getState().dirty = true;
        return mo;
    }

    @Override
    public TimedValue nextFrame() {
        return readMouse();
    }
}
