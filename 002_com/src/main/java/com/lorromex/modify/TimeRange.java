package com.lorromex.modify;

/**
 * An object representing the passing of time.
 */
public class TimeRange {

    /**
     * Start and end of the range. No ordering between them is enforced.
     */
    public long start;

    public long end;
}
