package com.lorromex.modify;

/**
 * One stored edit: the recording it belongs to, its length and the value it was saved with.
 */
public interface Edit {

    String getPath();

    long getLength();

    /** The edit's argument string, e.g. a speed percentage or a comma-separated list. */
    String getValue();
}
