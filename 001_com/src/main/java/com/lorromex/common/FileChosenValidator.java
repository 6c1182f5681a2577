package com.lorromex.common;

import java.io.IOException;

/**
 * A simple interface that tells whether a chosen file is acceptable.
 * 
 * @see FileChoosing.FileChosenIsUnwritable
 * 
 */

public interface FileChosenValidator {

    /**
     * Returns whether the chosen file is acceptable; the call may block and be interrupted.
     */
    boolean validate( ProgressListener progressListener ) throws FileChoosing.FileChosenIsUnwritable, IOException, InterruptedException;

}
