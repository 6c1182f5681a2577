/*
 * Wraps a timed source of cursor frames and answers each time lookup in one of two ways, depending
 * on the shared static set on HideVideoModifier. Keys listed in that set get the wrapped source's
 * frame source for the requested time.
 */
package com.lorromex.modify;

import com.lorromex.EmptyFrame;
import com.lorromex.FrameSource2;
import com.lorromex.SingleFrameSource;
import com.lorromex.TimedValueSource;

class CursorTrackSource implements TimedValueSource {
    final String key;
    final TimedValueSource source;
    final HideVideoModifier owner;

    CursorTrackSource(HideVideoModifier owner, String key, TimedValueSource source) {
        this.owner = owner;
        this.key = key;
        this.source = source;
    }
    
    public FrameSource2 getCursorAt(long time)
    {
        if (HideVideoModifier.hiddenSources.contains(key))
        {
            return (FrameSource2) source.valueAt(time);
        }

        // Keys absent from the set get a single empty frame stamped at time 0, whatever time was
        // requested.
        return new SingleFrameSource(new EmptyFrame(0L));
    }

    @Override
    public Object valueAt(long offset)
    {
        return getCursorAt(offset);
    }
}
