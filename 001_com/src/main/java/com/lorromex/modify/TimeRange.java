package com.lorromex.modify;

import com.lorromex.common.TimeSpan;

public class TimeRange implements TimeSpan {
    public long start;
    public long end;
    
    @Override
    public long getStart() {
        return start;
    }
    
    @Override
    public long getEnd() {
        return end - start;
    }

    /** The length: here getEnd() is the length, not the end point. */
    @Override
    public long getDuration() {
        return getEnd();
    }
}
