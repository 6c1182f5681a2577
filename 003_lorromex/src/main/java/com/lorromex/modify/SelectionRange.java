package com.lorromex.modify;

/**
 * A span of the edited timeline, both ends included, in milliseconds.
 */
public class SelectionRange {
    public long startMS;
    public long endMS;

    @Override
    public String toString() {
        return "SelectionRange {startMS: " + startMS + " endMS: " + endMS + "}";
    }
}
