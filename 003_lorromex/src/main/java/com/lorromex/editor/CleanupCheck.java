package com.lorromex.editor;

public
interface CleanupCheck {

    /**
     * Cleanup hook; ThreadInterruptor and ThreadJoiner both always return true.
     */
    boolean cleanUp();
}
