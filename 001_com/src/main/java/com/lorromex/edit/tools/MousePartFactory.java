/*
 * Supplies the mouse track for an inserted part. It creates one captured-mouse frame for len and
 * wraps it in a windowed source bounded by len and the part's startTime.
 */
package com.lorromex.edit.tools;

import com.lorromex.CapturedMouse;
import com.lorromex.FrameSource2;
import com.lorromex.SingleFrameSource;
import com.lorromex.TimedValueSource;
import com.lorromex.WindowedFrameSource;

class MousePartFactory implements TimedValueSource
{
    final InsertMoreSelection part;

    MousePartFactory(InsertMoreSelection part)
    {
        this.part = part;
    }

    public FrameSource2 createStream(long len)
    {
        return new WindowedFrameSource(new SingleFrameSource(CapturedMouse.create(len)), len, part.startTime);
    }

    @Override
    public Object valueAt(long len)
    {
        return createStream(len);
    }
}
