package com.lorromex.edit;

/**
 * A span of time given by its start, its end and its duration.
 */
public interface TimeSpan {

    long getStart();

    long getEnd();

    long getDuration();
}
