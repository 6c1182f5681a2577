package com.lorromex.edit.tools;

import com.lorromex.common.TimeSpan;

/**
 * Wraps a span and pads it by padms. The start is clamped so it never goes below zero.
 */
class PaddedRange implements TimeSpan
{
    private static final long padms = 1000;

    final TimeSpan range;
    final Volume volume;

    PaddedRange(Volume volume, TimeSpan range)
    {
        this.volume = volume;
        this.range = range;
    }

    @Override
    public long getStart()
    {
        // For example, a start of 400 gives 0 and a start of 5000 gives 4000.
        return Math.max(0, range.getStart() - padms);
    }

    @Override
    public long getEnd()
    {
        // widened by the padding, but never past the end of the timeline
        return Math.min(range.getEnd() + 2*padms, volume.timeline.getDuration() - range.getStart());
    }
}
