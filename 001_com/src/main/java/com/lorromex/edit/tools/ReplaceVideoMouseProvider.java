/*
 * Scripted-stream replacement that ignores any recorded mouse data and returns, for each time, a
 * single-frame source holding a CapturedMouse created for that time.
 */
package com.lorromex.edit.tools;

import com.lorromex.CapturedMouse;
import com.lorromex.FrameSource2;
import com.lorromex.SingleFrameSource;
import com.lorromex.TimedValueSource;

class ReplaceVideoMouseProvider implements TimedValueSource {
    final ReplaceVideoSelectionProvider owner;

    ReplaceVideoMouseProvider(ReplaceVideoSelectionProvider owner) {
        this.owner = owner;
    }

    public FrameSource2 mouseAt(long time) {
        return new SingleFrameSource(CapturedMouse.create(time));
    }

    @Override
    public Object valueAt(long time) {
        return mouseAt(time);
    }
}
