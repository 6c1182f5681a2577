/*
 * Cursor value source: each requested time yields a new single-frame source holding the
 * CapturedMouse created for that time. valueAt only forwards to cursorAt.
 */
package com.lorromex.edit.imagecache;

import com.lorromex.CapturedMouse;
import com.lorromex.FrameSource2;
import com.lorromex.TimedValueSource;
import com.lorromex.SingleFrameSource;

class CursorSourceFactory implements TimedValueSource {
    final SelectionRenderer owner;

    CursorSourceFactory(SelectionRenderer selectionRenderer) {
        this.owner = selectionRenderer;
    }

    public FrameSource2 cursorAt(long sourceTime) {
        return new SingleFrameSource(CapturedMouse.create(sourceTime));
    }

    @Override
    public Object valueAt(long time) {
        return this.cursorAt(time);
    }
}
