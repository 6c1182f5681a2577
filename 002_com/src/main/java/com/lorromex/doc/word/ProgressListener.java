package com.lorromex.doc.word;

/**
 * A simple progress interface for jobs with a range between 0-100.
 */
public interface ProgressListener {

    /**
     * Receives a job's current progress as a value from 0 to 100.
     */
    void setProgress(int i);

}
