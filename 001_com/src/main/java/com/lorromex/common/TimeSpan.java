/*
 * Describes a span by its start and end. Duration is end minus start, and the length and MS
 * getters return those same values.
 */
package com.lorromex.common;

public interface TimeSpan {

    long getStart();

    long getEnd();

    default long getDuration() {
        return getEnd() - getStart();
    }

    default long getLength() {
        return getDuration();
    }

    default long getStartMS() {
        return getStart();
    }

    default long getLengthMS() {
        return getDuration();
    }

    default long getDurationMS() {
        return getDuration();
    }
}
