/*
 * Supplies the video for the recording side of an inserted part. It takes a single empty frame at
 * time zero and wraps it in a windowed source given len and the part's startTime.
 */
package com.lorromex.edit.tools;

import com.lorromex.EmptyFrame;
import com.lorromex.FrameSource2;
import com.lorromex.SingleFrameSource;
import com.lorromex.TimedValueSource;
import com.lorromex.WindowedFrameSource;

class SilencePartFactory implements TimedValueSource
{
    final InsertMoreSelection part;

    SilencePartFactory(InsertMoreSelection part)
    {
        this.part = part;
    }

    public FrameSource2 createStream(long len)
    {
        return new WindowedFrameSource(new SingleFrameSource(new EmptyFrame(0L)), len, part.startTime);
    }

    @Override
    public Object valueAt(long len)
    {
        return createStream(len);
    }
}
