package com.lorromex.modify.task;

/**
 * Narration section callback.
 */
public interface SectionListener {

    /**
     * Both bounds are inclusive milliseconds. NarrationLister labels gaps [silence].
     */
    public void onSection(String label, long startMS, long endMS);

    /**
     * True if completed or false if failed.
     */
    public void onComplete(boolean successful);

}
