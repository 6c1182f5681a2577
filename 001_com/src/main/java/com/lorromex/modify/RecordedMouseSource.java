/*
 * Provides mouse data for a named recording. If a mouse file with that name exists in the
 * selections' temporary directory, it is read from the requested time. Otherwise a single
 * captured-mouse frame created for that time is returned.
 */
package com.lorromex.modify;

import com.lorromex.CapturedMouse;
import com.lorromex.FrameSource2;
import com.lorromex.MouseFileReader;
import com.lorromex.SingleFrameSource;
import com.lorromex.TimedValueSource;

class RecordedMouseSource implements TimedValueSource {
    final ModifiedMedia owner;
    final String name;
    
    RecordedMouseSource(ModifiedMedia modifiedMedia, String name) {
        this.owner = modifiedMedia;
        this.name = name;
    }

    public FrameSource2 open(long time) {
        // The existence check runs on every open, so a file that appears after construction is
        // used from the next call.
        if (MouseFileReader.exists(owner.selections.getTmpDir(), name)) {
            return new MouseFileReader(owner.selections.getTmpDir(), name, time);
        } else {
            return new SingleFrameSource(CapturedMouse.create(time));
        }
    }

    public Object valueAt(long time) {
        return open(time);
    }    
}
