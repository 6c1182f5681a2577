package com.lorromex.modify.task;

/**
 * Told once how an edit task ended.
 */
public interface SelectionListener {

    void finished();

    void failed();
}
