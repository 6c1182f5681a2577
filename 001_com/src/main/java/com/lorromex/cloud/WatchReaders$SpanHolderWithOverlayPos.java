package com.lorromex.cloud;

import com.lorromex.common.SpanHolder;

/**
 * Span that also carries the overall position recorded with it. Callers pass a length as the end
 * argument.
 */
public class WatchReaders$SpanHolderWithOverlayPos extends SpanHolder {
    private long m_overallPosMS;

    public WatchReaders$SpanHolderWithOverlayPos(long start, long end, long overallPos) {
        super(start, end);
        this.m_overallPosMS = overallPos;
    }

    public long getOverallPosMS() {
        return this.m_overallPosMS;
    }
}
