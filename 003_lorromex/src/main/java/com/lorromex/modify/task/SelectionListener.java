package com.lorromex.modify.task;

/**
 * Told once how an edit task ended, and on the way of each step the editor reports (a variant
 * name and a count of files).
 */
public interface SelectionListener {

    void finished();

    void failed();

    void update(String variant, int numFiles);
}
