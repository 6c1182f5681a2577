/*
 * Supplies the video stream for an inserted part. It looks up the source's video provider at len
 * shifted by the range start, offsets the frames back by that start, and cuts them off at the
 * range end.
 */
package com.lorromex.edit.tools;

import com.lorromex.FrameSource2;
import com.lorromex.LimitedFrameSource;
import com.lorromex.OffsetFrameSource;
import com.lorromex.TimedValueSource;

class ClipPartFactory implements TimedValueSource
{
    final InsertMoreSelection part;

    ClipPartFactory(InsertMoreSelection part)
    {
        this.part = part;
    }

    public FrameSource2 createStream(long len)
    {
        // This needs insertMore.range to be non-null. With a range start of 2000 and len 500, the
        // provider is queried at 2500.
        FrameSource2 valSrc = (FrameSource2) part.source.getVideoProvider().valueAt(len + part.insertMore.range.getStart());

        // offset by the range start, then limit to the range end
        valSrc = new OffsetFrameSource(valSrc, -part.insertMore.range.getStart());
        return new LimitedFrameSource(valSrc, part.insertMore.range.getEnd());
    }

    @Override
    public Object valueAt(long len)
    {
        return createStream(len);
    }
}
