package com.lorromex.modify;

/**
 * One stored edit: the recording it belongs to, its length and the value it was saved with.
 */
public interface Edit {

    String getPath();

    long getLength();

    /** The edit's argument string, e.g. a speed percentage or a comma-separated list. */
    String getValue();

    /** Where the edit starts in the recording (ms). */
    long getStart();

    /** The length of the whole recording (ms). */
    long getTotal();

    /** Reports a step of the edit: a name and a count (e.g. "copy" and the percent done). */
    void put(String key, int value);
}
