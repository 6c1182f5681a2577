/*
 * Forwards start and end to a wrapped span, but reports a separately stored length as its
 * duration.
 */
package com.lorromex.edit;

import com.lorromex.common.TimeSpan;

public class WrappedTimeSpan implements TimeSpan {
    com.lorromex.common.TimeSpan span;
    long length;

    public WrappedTimeSpan(com.lorromex.common.TimeSpan span) {
        this.span = span;
    }

    public WrappedTimeSpan(com.lorromex.common.TimeSpan span, long len) {
        this.span = span;
        this.length = len;
    }

    @Override
    public long getStart() {
        return this.span.getStart();
    }

    @Override
    public long getEnd() {
        return this.span.getEnd();
    }

    @Override
    public long getDuration() {
        // Ignores end minus start; with the one-argument constructor this stays 0.
        return this.length;
    }
}
