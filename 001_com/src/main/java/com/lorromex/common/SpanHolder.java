/*
 * A time span in milliseconds, held either as its own start and length or as a live view over
 * another TimeSpan. getEnd returns the length, and getEnd2 gives start plus length, the exclusive
 * end point that overlaps, touches, intersect, union, hull and subtract are built on. materialize
 * turns a wrapping holder into a fixed one in place, while copy returns a fixed snapshot and
 * leaves this holder as it is.
 */
package com.lorromex.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SpanHolder implements TimeSpan, Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * These fields are read only while m_wrapped is null; for a wrapping holder, getStartMs and
     * getLengthMs return them directly and so give 0 until materialize runs.
     */
    public long m_startMS;
    public long m_lenMS;
    protected TimeSpan m_wrapped;

    /**
     * Check whether a point in time is contained in a span.
     *
     * @param mediaPosMs Time in MS
     */
    public static boolean containsPoint(TimeSpan span, long mediaPosMs) {
        // A zero-length span contains only its start point; otherwise the range is half-open, so
        // start 1000 and length 500 contain 1000 to 1499 but not 1500.
        if (span.getEnd() == 0) {
            return mediaPosMs == span.getStart();
        } else {
            return mediaPosMs >= span.getStart() && mediaPosMs < span.getStart() + span.getEnd();
        }
    }

    public SpanHolder(long startMs, long lenMs) {
        m_startMS = startMs;
        m_lenMS = lenMs;
    }

    public SpanHolder(TimeSpan wrapped) {
        m_wrapped = wrapped;
    }

    public SpanHolder materialize() {
        if (m_wrapped == null) {
            return this;
        }

        // The wrapped values are copied before the wrapper is dropped, so later changes to the
        // wrapped span no longer show here.
        m_startMS = m_wrapped.getStart();
        m_lenMS = m_wrapped.getEnd();
        m_wrapped = null;
        return this;
    }

    /** materialize, under the name some callers use. */
    public SpanHolder freeze() {
        return materialize();
    }

    public long getEndTime() {
        return getEnd();
    }

    @Override
    public long getStart() {
        return (m_wrapped != null) ? m_wrapped.getStart() : m_startMS;
    }

    @Override
    public long getEnd() {
        return (m_wrapped != null) ? m_wrapped.getEnd() : m_lenMS;
    }

    /** The length: here getEnd() is the length, not the end point. */
    @Override
    public long getDuration() {
        return getEnd();
    }


    public long getEnd2() { // Non-interface method.
        return getStart() + getEnd();
    }

    /**
     * Half-open test: [1000,1500) and [1500,1600) do not overlap, while touches accepts that pair
     * because it compares with <= and >=.
     */
    public boolean overlaps(TimeSpan that) {
        // A zero-length span at this span's start still overlaps it.
        boolean result = (getStart() < that.getStart() + that.getEnd() || getStart() == that.getStart()) && getEnd2() > that.getStart();

        return result;
    }

    public boolean touches(TimeSpan that) {
        boolean result = getStart() <= that.getStart() + that.getEnd() && getEnd2() >= that.getStart();

        return result;
    }

    public SpanHolder intersect(TimeSpan that) {
        if (!overlaps(that)) {
            return null;
        }

        long start = Math.max(getStart(), that.getStart()); // SHould be laststart

        // The result is a length, the smaller of the two remaining lengths: [1000,1500) with
        // [1200,1800) gives start 1200 and min(300, 600) = 300.
        long end = Math.min(getEnd2() - start, that.getStart() + that.getEnd() - start);

        return new SpanHolder(start, end);
    }

    public SpanHolder union(TimeSpan that) {
        if (!touches(that)) {
            return null;
        }

        // Spans that only touch also merge: [1000,1500) with [1500,1600) gives start 1000 and
        // length 600.
        long start = Math.min(that.getStart(), this.getStart());

        long end = Math.max(that.getStart() + that.getEnd(), this.getEnd2());

        return new SpanHolder(start, end - start);
    }

    /**
     * Unlike union there is no touching check, so any gap between the spans is filled in.
     */
    public SpanHolder hull(TimeSpan that) {
        long start = Math.min(that.getStart(), this.getStart());

        long end = Math.max(that.getStart() + that.getEnd(), this.getEnd2());

        return new SpanHolder(start, end - start);
    }

    public boolean contains3(long time) {
        return containsPoint(this, time);
    }

    public boolean containsSpan(TimeSpan that) {
        // Checks the first and last millisecond of that span; a zero-length span only needs its
        // start inside.
        return contains3(that.getStart()) && (that.getEnd() == 0 || contains3(that.getStart() + that.getEnd() - 1));
    }

    /**
     * Returns up to two SpanHolder pieces, before and after that span: [1000,2000) minus
     * [1200,1500) gives start 1000 length 200 and start 1500 length 500.
     */
    public List subtract(TimeSpan that) {
        if (!overlaps(that)) {
            return Collections.emptyList();
        }

        List result = new ArrayList();

        if (that.getStart() > getStart()) {
            result.add(new SpanHolder(getStart(), that.getStart() - getStart()));
        }

        long end = that.getStart() + that.getEnd();

        if (getEnd2() > end) {
            result.add(new SpanHolder(end, getEnd2() - end));
        }

        return result;
    }

    public boolean hasLength() {
        return getEnd() != 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof TimeSpan)) {
            return false;
        }

        TimeSpan that = (TimeSpan) o;

        // Any TimeSpan with the same start and length counts as equal, and hashCode folds those
        // same two longs, so the two stay consistent.
        if (getEnd() != that.getEnd()) {
            return false;
        }

        if (getStart() != that.getStart()) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        long start = getStart();
        long len = getEnd();
        int result = (int) (start ^ (start >>> 32));
        result = 31 * result + (int) (len ^ (len >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "Span start:" + TimeFormatter.formatClock(getStart(), true) + " len:" + TimeFormatter.formatDurationHtml(getEnd())
          + " end:" + TimeFormatter.formatClock(getEnd2(), true);
    }

    public boolean contains(long time) {
        return contains3(time);
    }

    public boolean containsTime(long time) {
        return contains3(time);
    }

    public long getStartMs() {
        return m_startMS;
    }

    public long getLengthMs() {
        return m_lenMS;
    }

    /** A fixed copy of this span's current start and end. */
    public SpanHolder copy() {
        return new SpanHolder(getStart(), getEnd());
    }

    public TimeSpan toSpan() {
        return copy();
    }
}
