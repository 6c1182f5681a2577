/*
 * Frame source that forwards timestamp peeks, frame reads and close unchanged to the wrapped
 * source, holding a reference to the ReplaceAudioSourceWrapper that created it.
 */
package com.lorromex.edit.tools;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValue;

class ReplaceAudioFrameWrapper implements FrameSource2 {
    final FrameSource2 frame;
    final ReplaceAudioSourceWrapper owner;

    ReplaceAudioFrameWrapper(ReplaceAudioSourceWrapper owner, FrameSource2 frame) {
        this.owner = owner;
        this.frame = frame;
    }

    @Override
    public long peekTimestamp() {
        return frame.peekTimestamp();
    }

    @Override
    public TimedValue nextFrame() {
        // Frames pass through without change, including a null frame.
        return frame.nextFrame();
    }

    @Override
    public void close() {
        frame.close();
    }
}
