package com.lorromex.modify;

import com.lorromex.CapturedMouse;
import com.lorromex.SingleFrameSource;

/**
 * The mouse under an overlay that hides it: one mouse event with no position at the time asked.
 */
class MarkStream extends SingleFrameSource {
    final DelegatingFrameSource owner;

    MarkStream(DelegatingFrameSource owner, long time) {
        super(CapturedMouse.create(time));
        this.owner = owner;
    }
}
