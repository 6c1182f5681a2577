/*
 * TimeSpan fixed at a single instant: start and end both equal the given time and the length is
 * always 0, so t=4200 spans 4200 to 4200.
 */
package com.lorromex.edit;

import com.lorromex.common.TimeSpan;

class ZeroLengthSpan implements TimeSpan
{
    final long time;
    final ModEditToolBase owner;
    ZeroLengthSpan(final ModEditToolBase editTool, long t)
    {
        super();
         owner = editTool;
        time = t;
    }

    @Override
    public long getStart()
    {
        return time;
    }

    @Override
    public long getEnd()
    {
        return getStart() + getLength();
    }

    @Override
    public long getLength()
    {
        return 0;
    }
}
