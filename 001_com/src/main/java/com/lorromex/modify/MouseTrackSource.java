/*
 * Wraps a timed source of mouse frames, answering each lookup according to the shared static set
 * on HideVideoModifier. Keys listed in that set get the wrapped source's frame source for the
 * requested time. Other keys get a single frame holding the CapturedMouse created for that time.
 */
package com.lorromex.modify;

import com.lorromex.CapturedMouse;
import com.lorromex.FrameSource2;
import com.lorromex.SingleFrameSource;
import com.lorromex.TimedValueSource;

class MouseTrackSource implements TimedValueSource
{
    final String key;
    final TimedValueSource source;
    final HideVideoModifier owner;

	MouseTrackSource(HideVideoModifier owner,
        String key, TimedValueSource source)
	{
        this.owner = owner;
        this.key = key;
        this.source = source;
	}

    public FrameSource2 getMouseAt(long time)
    {
        if( HideVideoModifier.hiddenSources.contains(key) )
        {
            return (FrameSource2) source.valueAt(time);
        }

        return new SingleFrameSource(CapturedMouse.create(time));
    }

    @Override
    public Object valueAt(long offset) {
        return getMouseAt(offset);
    }
}
